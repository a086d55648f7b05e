package com.uxcam.storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {
  
  public SharedPreferences preferences;

  /**
   * Initializes the preferences
   * 
   * @param context
   */
  public PreferenceHelper(Context context) {
    // Every instance opens the same private file, so all of them share keys.
    preferences = context.getSharedPreferences("preferenceHelper", Context.MODE_PRIVATE);
  }

  /**
   * Reads the value from preferences
   * 
   * @param key
   * @return the stored value, or null if none is stored
   */
  public final String getValue(String key) {
    return preferences.getString(key, null);
  }

  
  /**
   * Saves the value in preferences
   * 
   * @param key
   * @param value
   */
  public final void setValue(String key, String value) {
    SharedPreferences.Editor editor = preferences.edit();
    // commit() writes synchronously, so this call blocks until the value is stored.
    editor.putString(key, value).commit();
  }
  
  
  
}
