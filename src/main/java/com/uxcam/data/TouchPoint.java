package com.uxcam.data;

/**
 * this class holds information on touch event as point on x and y
 */
public final class TouchPoint {
	public TouchPoint(){}
	/**
	 * Sets only the gesture code and the time; coordinates, scale and duration stay 0.
	 */
	public TouchPoint(int gestureType, int timestamp){
		this.gestureType = gestureType;
		this.timestamp = timestamp;
	}
	/**
	 * x and y coordinates
	 */
	public float x,y; 
	public float duration;
	/**
	 * scale of touch point
	 */
	public float scale;

	public int gestureType, timestamp;
	/**
	 * WindowCallbackWrapper sets 0 for landscape touches and 1 for all others.
	 */
	public int type;
	/**
	 * whether it is first or not
	 */
	public Boolean isFirst = true;
	public boolean isNew = false;
}
