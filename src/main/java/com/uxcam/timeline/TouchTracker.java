/*
 * Turns gesture callbacks into TouchPoints added to currentSession. Each recording callback passes
 * a code to recordTouch: 0 for show press and confirmed tap, 1 for double tap, 2 to 5 for flings
 * down, up, left and right, 6 for scroll, 7 and 8 for scaling up and down, and 9 for long press.
 * recordTouch stamps the time since the UxCam start and moves the position to screen coordinates.
 * It adds any showing overlay's offset, stores the point, then rewrites it for landscape and
 * replaces its type field with a rotation code.
 */
package com.uxcam.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.uxcam.UxCam;
import com.uxcam.data.SessionInfo;
import com.uxcam.data.TouchPoint;
import com.uxcam.activity.WebActivity;
import com.uxcam.storage.AppInfo;
import com.uxcam.video.screen.ScreenOverlay;

import java.util.Calendar;

/**
 * TouchTracker to track the touch event
 */
public class TouchTracker
            extends ScaleGestureDetector.SimpleOnScaleGestureListener
            implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener
    {

        private static final String TAG = TouchTracker.class.getSimpleName();
        public SessionInfo currentSession;
        /**
         * The context is read once when the tracker is built; recordTouch casts it to Activity, so
         * it must be an Activity for touches to be recorded.
         */
        private Context context = AppInfo.getContext();
        /**
         * Holds the position of the last onDown, and onScale records here rather than at the pinch
         * focus.
         */
        private float downX;
        private float downY;
        /**
         * onDown copies gestureHandled into wasGestureHandled and clears it; onScroll records only
         * while the copy is false.
         */
        boolean wasGestureHandled = true;
        /**
         * Set by onSingleTapConfirmed and onScale, and moved into wasGestureHandled at the next
         * onDown.
         */
        boolean gestureHandled = false;

        /**
         * Records a touch point for the event
         *
         * @param type Type of the event
         * @param x    X co-ordinate of the event
         * @param y    Y co-ordinate of the event
         */

        private void recordTouch(int type, float x, float y) {

            int timestamp = AppInfo.getTimeDifference(UxCam.getStartTime(), Calendar.getInstance());

            TouchPoint point = new TouchPoint(type, timestamp);
            point.x = x;
            point.y = y;

            // Event coordinates are shifted by the decor view's screen position, so with the decor
            // at (0, 48), a touch at (100, 200) becomes (100, 248).
            View view = ((Activity) context).getWindow().getDecorView();
            int[] position = new int[2];
            view.getLocationOnScreen(position);
            point.y = point.y + position[1];
            point.x = point.x + position[0];

            // With no current session the point is not stored, but the steps below still run on
            // it.
            if (currentSession != null) {
                // In a WebActivity, x and y stay as they are and the page position goes into scale
                // and duration: screen position plus scroll minus the web view's window position.
                // Below 1, the window position is not subtracted, so x 10, scroll 0 and web view
                // at 20 give -10, and 10 is used instead.
                if (context instanceof WebActivity) {
                    // take location from webview
                    if (WebActivity.webView != null) {
                        int[] locWeb = {0, 0};
                        WebActivity.webView.getLocationInWindow(locWeb);
                        float webX = point.x + WebActivity.webView.getScrollX() - locWeb[0];
                        float webY = point.y + WebActivity.webView.getScrollY() - locWeb[1];
                        if (webX < 1) {
                            webX = point.x + WebActivity.webView.getScrollX();
                        }
                        if (webY < 1) {
                            webY = point.y + WebActivity.webView.getScrollY();
                        }
                        point.scale = webX;
                        point.duration = webY;

                    }
                } else if (ScreenOverlay.dialog != null && ScreenOverlay.dialog.isShowing()) {
                    addViewOffset(point, ScreenOverlay.dialog.getWindow().getDecorView());
                } else if (ScreenOverlay.popupWindow != null && ScreenOverlay.popupWindow.isShowing()) {
                    addViewOffset(point, ScreenOverlay.popupWindow.getContentView());
                } else if (ScreenOverlay.overlayView != null && ScreenOverlay.overlayView.getVisibility() == View.VISIBLE) {
                    addViewOffset(point, ScreenOverlay.overlayView);
                }
                // The list keeps this same object, so the landscape swap and type change below
                // also show in the stored point.
                currentSession.items.add(point);
            }

            //get the org from logical size according to rotation
            boolean isPortrait = (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // In landscape, x becomes heightPixels minus y and y becomes the old x, so with
            // heightPixels 1080, (300, 200) turns into (880, 300). For scrolls (type 6) the two
            // are swapped back, giving (300, 880).
            if (!isPortrait) {
                int flippedY = displayMetrics.heightPixels - (int) point.y;
                point.y = point.x;
                point.x = flippedY;
                if (type == 6) {
                    float temp = point.y;
                    point.y = point.x;
                    point.x = temp;
                }
            }
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = wm.getDefaultDisplay().getRotation();
            // val stays -1 when the default orientation is neither 1 nor 2. For 1, rotations 0,
            // 90, 180 and 270 give 1, 0, 3 and 2; for 2 they give 0, 3, 2 and 1.
            int val = -1;
            int defaultRotation = AppInfo.getDefaultOrientation(context);
            if (defaultRotation == 1) {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        val = 1;
                        break;
                    case Surface.ROTATION_90:
                        val = 0;
                        break;
                    case Surface.ROTATION_180:
                        val = 3;
                        break;
                    case Surface.ROTATION_270:
                        val = 2;
                        break;
                }
            } else if (defaultRotation == 2) {
                switch (rotation) {
                    case Surface.ROTATION_270:
                        val = 1;
                        break;
                    case Surface.ROTATION_180:
                        val = 2;
                        break;
                    case Surface.ROTATION_90:
                        val = 3;
                        break;
                    case Surface.ROTATION_0:
                        val = 0;
                        break;
                }
            }
            // Whatever the constructor set, this field now holds the rotation code.
            point.type = val;
        }

        /**
         * Adds view offset
         *
         * @param point
         * @param view
         */
        private static void addViewOffset(TouchPoint point, View view) {
            // Adds the view's screen position to the point, so a dialog at (40, 300) moves (10,
            // 10) to (50, 310).
            int[] position = new int[2];
            view.getLocationOnScreen(position);
            point.x += position[0];
            point.y += position[1];
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            recordTouch(1, e.getX(), e.getY());
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            downX = e.getX();
            downY = e.getY();
            wasGestureHandled = gestureHandled;
            gestureHandled = false;
            return false;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            float x1;
            float y1;
            float x2;
            float y2;
            float dx;
            float dy;
            Direction direction;
            try {
                // Any exception in this block is caught and ignored, and then nothing is recorded
                // for the fling.
                y1 = e1.getY();
                x1 = e1.getX();
                // e2, because we need the ev where the finger was lifted, e2
                y2 = e2.getY();
                x2 = e2.getX();
                // get the distances
                dy = y1 - y2;
                dx = x2 - x1;
                // get the direction;
                direction = Direction.fromAngle(((Math.atan2(dy, dx) + Math.PI) * 180 / Math.PI + 180) % 360);
                // Up and down are gated on vertical velocity above 200, left and right on horizontal
                // velocity, and the start point e1 is recorded.
                if (direction == Direction.UP && Math.abs(velocityY) > 200) {
                    recordTouch(3, e1.getX(), e1.getY());
                } else if (direction == Direction.DOWN && Math.abs(velocityY) > 200) {
                    recordTouch(2, e1.getX(), e1.getY());
                } else if (direction == Direction.RIGHT && Math.abs(velocityX) > 200) {
                    recordTouch(5, e1.getX(), e1.getY());
                } else if (direction == Direction.LEFT && Math.abs(velocityX) > 200) {
                    recordTouch(4, e1.getX(), e1.getY());
                }
            } catch (Exception e) {
            }
            return false;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            recordTouch(9, e.getX(), e.getY());
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

            // onDown copies this, so the scrolls of the next gesture are not recorded.
            gestureHandled = true;

            // A scale factor below 1 means the fingers moved closer and is coded 8, anything else
            // 7; each onScale call adds a point.
            if (scaleGestureDetector.getScaleFactor() < 1) {
                recordTouch(8, downX, downY);
            } else {
                recordTouch(7, downX, downY);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // After a confirmed tap or a scale, onDown copies true into wasGestureHandled, so the
            // next gesture's scrolls are skipped and the one after records again. Each scroll
            // records the current position from e2.
            if (!wasGestureHandled) {
                recordTouch(6, e2.getX(), e2.getY());
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // A tap that also reaches onSingleTapConfirmed is recorded twice with code 0.
            recordTouch(0, e.getX(), e.getY());
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            gestureHandled = true;
            recordTouch(0, e.getX(), e.getY());
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public enum Direction {
            DOWN, UP, LEFT, RIGHT;
            private static final Direction[] VALUES = values();

            public static Direction fromAngle(double angle) {
                // The angle is counterclockwise from right with y pointing up. Each range includes
                // its start and excludes its end: 45 is UP, 135 LEFT, 315 RIGHT.
                if (Direction.inRange(angle, 45, 135)) {
                    return UP;
                } else if (Direction.inRange(angle, 0, 45) || Direction.inRange(angle, 315, 360)) {
                    return RIGHT;
                } else if (Direction.inRange(angle, 225, 315)) {
                    return DOWN;
                } else {
                    return LEFT;
                }
            }

            private static boolean inRange(double angle, float init, float end) {
                return (angle >= init) && (angle < end);
            }
        }
    }
