package com.uxcam.data;

import java.util.ArrayList;

/**
 * this class holds session information
 */
public final class SessionInfo {
	/**
	 * session name
	 */
	public String name;

	public String id;
	public ArrayList<TouchPoint> items;
	public String url;

	/**
	 * initializing variables
	 */
	public SessionInfo() {
		// items starts empty, so callers can add to it without a null check.
		this.items = new ArrayList<TouchPoint>();
	}
}
