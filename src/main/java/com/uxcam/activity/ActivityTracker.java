/*
 * Holds the touch-tracking state for one activity, which the window callback wrapper reads and
 * fills on demand: gesture and scale detectors, the last orientation and URL seen, and the heatmap
 * record being filled. The static takeScreenshot renders a WebView's captured picture into a small
 * JPEG file and throws when the page is not rendered.
 */
package com.uxcam.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

public class ActivityTracker {

	
    public Activity activity;
    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;
    int lastOrientation;
    String lastUrl;
    /**
     * counting nnumber of screenshots taken
     */
    public static int screenshotCount = 0;
	com.uxcam.heatmap.HeatmapRecord session;
    private static final String TAG = ActivityTracker.class.getSimpleName();

    static void takeScreenshot(File file,final WebView webView) throws Exception {
        
            
            Picture p = webView.capturePicture();
            int height = p.getHeight();
            int width = p.getWidth();
         // Area is width times height in pixels; for example, a 1080 by 30000 page gives
         // 32,400,000, which meets the 24,000,000 limit, so no bitmap is made and the caller's
         // catch leaves the image unset.
         int area = height*width;
         // skip oversized pages and pages that are still loading
         if(area>=24000000||WebActivity.webView.getProgress()<=50)
        	 throw new Exception();
            // ARGB_4444 uses two bytes per pixel, half the memory of ARGB_8888 for the same size.
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(b);

            p.draw(c);

            FileOutputStream fos = new FileOutputStream(file);

            // JPEG quality 5 on the 0 to 100 scale keeps the file small at the cost of detail.
            b.compress(Bitmap.CompressFormat.JPEG, 5,fos);
            
            fos.close();

    }
}
