/*
 * Activity whose static webView is read by the heatmap touch and screenshot code.
 */
package com.uxcam.activity;

import android.app.Activity;
import android.webkit.WebView;

public class WebActivity extends Activity
{

	
	 public static WebView webView;
	private static String TAG = WebActivity.class.getSimpleName();
	
}
