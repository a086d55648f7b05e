/*
 * Static flags and a raw list of pending events, shared by every caller without synchronization.
 */
package com.uxcam.storage;

import java.util.ArrayList;

/**
 * Holds State of Current Session
 */
public final class SessionState {
  
  public static boolean isInitialized = false;
  public static boolean isEnabled = false;
  public static boolean isUploading=false;
  public static ArrayList pendingEvents = new ArrayList();
  
}
