/*
 * Holds a class tag and a shared static Calendar that starts out null.
 */
package com.uxcam.util;

import java.util.Calendar;

public class Clock {
  public static final String TAG = Clock.class.getSimpleName();
  public static Calendar calendar;

}
