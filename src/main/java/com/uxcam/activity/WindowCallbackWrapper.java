/*
 * Wraps a window's Window.Callback and passes each callback to the wrapped delegate.
 * dispatchTouchEvent first feeds the touch to the session's gesture tooling. On each touch it gets
 * the ActivityTracker from SessionManager, creates that tracker's GestureDetector and
 * ScaleGestureDetector from the Timeline's touch tracker when they are first needed, and passes
 * the event to them. When heatmaps are enabled it adds a TouchPoint to a HeatmapRecord from
 * HeatmapRecordStore. The record is keyed by page URL for a WebActivity and by activity class name
 * otherwise. For web pages it also saves a portrait or landscape screenshot when the record has
 * none yet.
 */
package com.uxcam.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.uxcam.SessionManager;
import com.uxcam.data.AppConfig;
import com.uxcam.data.TouchPoint;
import com.uxcam.heatmap.HeatmapRecordStore;
import com.uxcam.storage.AppInfo;
import com.uxcam.storage.DebugLog;
import com.uxcam.timeline.Timeline;
import com.uxcam.upload.StoragePaths;

import java.io.File;

public final class WindowCallbackWrapper implements Window.Callback {
    /**
     * The wrapped callback; each method passes its arguments here and returns what it returns, so
     * it must not be null.
     */
    Window.Callback delegate;

    public WindowCallbackWrapper(Window.Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    @SuppressLint("NewApi")
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return delegate.dispatchKeyEvent(event);
    }

    @Override
    @SuppressLint("NewApi")
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate.dispatchKeyShortcutEvent(event);
    }

	@Override
	public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) 
	{
		return delegate.dispatchPopulateAccessibilityEvent(event);
	}
	

    /**
     * Records the touch for gestures and heatmaps, then returns the delegate's result; nothing
     * here changes whether the event is consumed.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
    	if ( SessionManager.getActivityTracker() != null) {
            
            ActivityTracker activityTracker = SessionManager.getActivityTracker();
            // The detector is created the first time a touch arrives while Timeline has a touch
            // tracker; until then touches skip gesture detection.
            if (activityTracker.gestureDetector != null)
                activityTracker.gestureDetector.onTouchEvent(event);
            else if (Timeline.getInstance().touchTracker != null) {
                // One touch tracker serves as gesture, double-tap and scale listener, so it must
                // implement all three listener interfaces.
                activityTracker.gestureDetector = new GestureDetector(activityTracker.activity, Timeline.getInstance().touchTracker);
                activityTracker.gestureDetector.setOnDoubleTapListener(Timeline.getInstance().touchTracker);
                activityTracker.gestureDetector.onTouchEvent(event);
            }
            if (activityTracker.scaleDetector != null) {
                // Scale-detection errors are logged and swallowed so the event still reaches the
                // delegate.
                try {
                    activityTracker.scaleDetector.onTouchEvent(event);
                } catch (Exception e) {
                    DebugLog.logError("UXCamActivityData -> dispatchTouchEvent", e);
                }
            } else if (Timeline.getInstance().touchTracker != null) {
            	
                activityTracker.scaleDetector = new ScaleGestureDetector(activityTracker.activity, Timeline.getInstance().touchTracker);
                activityTracker.scaleDetector.onTouchEvent(event);
            }
    
    	
    	
    	 // No filter on the action is applied, so each down, move and up event adds its own point,
    	 // and a drag adds one point per move.
    	 if(AppConfig.heatmapEnabled){
    		 	
   		 		// Web pages are keyed by URL, so each page gets its own record; a WebActivity with
   		 		// no webView set adds no point.
   		 		if(activityTracker.activity instanceof WebActivity)
   		 		{
   		 			if(WebActivity.webView!=null)
   		 			{
   		 				// getRecord's result is used without a null check, so it must return a
   		 				// record for any URL.
   		 				activityTracker.session =HeatmapRecordStore.getInstance().getRecord(WebActivity.webView.getUrl());
   		 				
   		 				activityTracker.session.url =WebActivity.webView.getUrl();
   		 				
   		 				// Scale and duration are written onto the record on every touch: 0.8 and
   		 				// 400 for web pages, 0.8 and 640 otherwise.
   		 				activityTracker.session.scale =0.8f;
   		 				activityTracker.session.duration = 400;
   		 				TouchPoint point = new TouchPoint();
   		 				// to find actual point on x axis
   		 				 int[] coordinates= new int[]{0,0};
   		 				// Fills [x, y] with the WebView's top-left corner in window coordinates,
   		 				// so subtracting it makes the touch relative to the view.
   		 				WebActivity.webView.getLocationInWindow(coordinates);
   		 				
   		 				
   		 				int point_y=coordinates[1];  
   		 				int point_x=coordinates[0];
   		 				
   		 				// Page position is touch plus scroll minus view origin; for example, touch
   		 				// y 500, scrollY 1200 and view top 200 give 1500.
   		 				float x=(event.getX()+WebActivity.webView.getScrollX()-point_x);
   		 				float y= (event.getY()+WebActivity.webView.getScrollY()-point_y);
   		 				// Below 1, the origin offset is dropped; for example, x 30, scrollX 0 and
   		 				// view left 50 give -20, so x becomes 30.
   		 				if(x<1)
   		 					x =event.getX()+WebActivity.webView.getScrollX();
   		 				if(y<1)
   		 					y =event.getY()+WebActivity.webView.getScrollY();
   		 				// Both flags start true and are cleared only when a previous URL or
   		 				// orientation is stored and matches, so a touch with no stored URL counts
   		 				// as a URL change.
   		 				Boolean urlChanged = true;
   		 				Boolean orientationChanged = true;
   		 				
   		 				// if last url is null the url counts as changed
   		 				if(activityTracker.lastUrl!=null)
   		 				{
   		 					if(WebActivity.webView.getUrl().equalsIgnoreCase(activityTracker.lastUrl))
   		 						 urlChanged=false;
   		 				}
   		 				
   		 				
   		 				// -1 means no orientation is stored, which leaves orientationChanged true.
   		 				if(activityTracker.lastOrientation!=-1)
   		 				{
   		 						Resources resource = activityTracker.activity.getResources();
   		 						Configuration cfg = resource.getConfiguration();
   		 						orientationChanged = cfg.orientation != activityTracker.lastOrientation;
   		 				}
   		 			
   		 				// type 0 marks landscape touches, 1 all others
   		 				if(Configuration.ORIENTATION_LANDSCAPE == activityTracker.activity.getResources().getConfiguration().orientation)
   		 				{
   		 					point.type = 0;
   		 				
   		 				// A capture happens only while the record lacks a landscape image and the
   		 				// URL or orientation has changed, so repeated touches on the same page do
   		 				// not capture again.
   		 				if(activityTracker.session.landscapeImage==null&&(urlChanged||orientationChanged))
   		 				{
   		 					String timestamp = System.currentTimeMillis()+".jpeg";
   		 					try
   		 					{
   		 						File f = AppInfo.getDirectory(StoragePaths
   		 								.getMediaPath());
   		 						File imageFile = new File(f, timestamp);
   		 						// The file is named after the current millisecond time with a
   		 						// .jpeg suffix and goes in the media directory.
   		 						activityTracker.takeScreenshot(imageFile,WebActivity.webView);
   		 						// Set only after the file is written; if takeScreenshot throws,
   		 						// the field stays null and a later change of URL or orientation
   		 						// tries again.
   		 						activityTracker.session.landscapeImage=timestamp;
   		 					} catch (Exception e) {
   		 						e.printStackTrace();
   		 					}
   		 				}
   		 				}
   		 				else
   		 				{
   		 					// ORIENTATION_PORTRAIT is used as the code for every non-landscape
   		 					// configuration, including undefined.
   		 					point.type = Configuration.ORIENTATION_PORTRAIT;
   		 				
   		 				if( activityTracker.session.portraitImage==null&&(urlChanged||orientationChanged))
   		 				{
   		 					String timestamp = System.currentTimeMillis()+".jpeg";
   		 					try
   		 					{
   		 						File f = AppInfo.getDirectory(StoragePaths
   		 								.getMediaPath());
   		 						File imageFile = new File(f, timestamp);
   		 						activityTracker.takeScreenshot(imageFile,WebActivity.webView);
   		 						activityTracker.session.portraitImage=timestamp;
   		 					} catch (Exception e) {
   		 						e.printStackTrace();
   		 					}
   		 				}
   		 				
   		 				}

 		 				point.x=x;
 		 				point.y=y;
   		 				
   		 				activityTracker.session.getTouchPoints().add(point);
   		 				// Saved after the point is added so the next touch compares against this
   		 				// one.
   		 				activityTracker.lastOrientation = activityTracker.activity.getResources().getConfiguration().orientation;
   		 					
   		 				activityTracker.lastUrl = WebActivity.webView.getUrl();
   		 			}
   		 		}
   		 		else
   		 		{
	   				// Keyed by the simple class name, so classes with the same simple name in
	   				// different packages share one key.
	   				activityTracker.session =HeatmapRecordStore.getInstance().getRecord(activityTracker.activity.getClass().getSimpleName());
	   		 		activityTracker.session.scale =0.8f;
	   				activityTracker.session.duration = 640;
	   				TouchPoint point = new TouchPoint();
	   				// Raw window coordinates are stored, with no scroll or view offset.
	   				point.x = event.getX();
	   				point.y = event.getY();
	   				if(Configuration.ORIENTATION_LANDSCAPE == activityTracker.activity.getResources().getConfiguration().orientation)
	   					point.type = 0;
	   				else
	   					point.type = Configuration.ORIENTATION_PORTRAIT;
	   		 		activityTracker.session.getTouchPoints().add(point);
   		 		}
   		 		
    		}
    	}
        return delegate.dispatchTouchEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate.dispatchTrackballEvent(event);
    }

    @Override
    @SuppressLint("NewApi")
    public final void onActionModeFinished(ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }

    @Override
    @SuppressLint("NewApi")
    public final void onActionModeStarted(ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @Override
    public final void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public final void onContentChanged() {
        delegate.onContentChanged();
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public final void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public final boolean onPreparePanel(int featureId, View v, Menu menu) {
        return delegate.onPreparePanel(featureId, v, menu);
    }

    @Override
    public final boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    @SuppressLint("NewApi")
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return delegate.onWindowStartingActionMode(callback, type);
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return delegate.onSearchRequested(searchEvent);
    }
}
