/*
 * Stand-in for the Play services check (not served): the error dialog it offers is a plain dialog
 * that names the error code.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
                                        DialogInterface.OnCancelListener cancelListener) {
        // The request code is ignored and no fix is offered, unlike the Play services dialog.
        return new AlertDialog.Builder(activity)
                .setMessage("Map services are not available (" + errorCode + ").")
                .setOnCancelListener(cancelListener)
                .create();
    }
}
