/*
 * Cancel button of the alarm dialog: it dismisses the AlarmDialog it was built with, not the
 * DialogInterface passed to onClick, and schedules nothing.
 */
package at.valtetia.app.controllers;

import android.content.DialogInterface;

import at.valtetia.app.dialog.AlarmDialog;

/** Closes the alarm dialog without setting an alarm. */
public class AlarmCancelListener implements DialogInterface.OnClickListener {

	private final AlarmDialog dialog;

	public AlarmCancelListener(DialogController dialogs, AlarmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		dialog.dismiss();
	}
}
