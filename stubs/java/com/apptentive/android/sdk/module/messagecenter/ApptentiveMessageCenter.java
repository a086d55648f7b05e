/*
 * Stand-in for the Apptentive feedback SDK's message centre: a plain feedback screen, a dialog
 * with a text field. What is sent is written to the Android log; no feedback service is reached.
 */
package com.apptentive.android.sdk.module.messagecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public final class ApptentiveMessageCenter {

    public static final String TAG = "Feedback";

    private ApptentiveMessageCenter() {
    }

    /** Opens the feedback screen. */
    public static AlertDialog show(Activity activity) {
        final EditText text = new EditText(activity);
        text.setHint("Your feedback");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Feedback")
                .setView(text)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The text only reaches the Android log, whereas the Apptentive SDK sends
                        // feedback to its service.
                        Log.i(TAG, text.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
