/*
 * Shared static slots for a dialog, a popup window or an overlay view; nothing here sets or clears
 * them.
 */
package com.uxcam.video.screen;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

/**
 * What the app shows above its activity; touches on a showing one are placed by its position.
 */
public final class ScreenOverlay {

    public static Dialog dialog;
    public static PopupWindow popupWindow;
    public static View overlayView;

    private ScreenOverlay() {
    }
}
