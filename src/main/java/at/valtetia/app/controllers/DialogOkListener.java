/*
 * Dismisses the BaseDialog it was built with, not the DialogInterface handed to onClick, so it can
 * close a dialog other than the one clicked.
 */
package at.valtetia.app.controllers;

import android.content.DialogInterface;

import at.valtetia.common.dialog.BaseDialog;

/** Closes the dialog. */
public class DialogOkListener implements DialogInterface.OnClickListener {

	private final BaseDialog dialog;

	public DialogOkListener(DialogController dialogs, BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		dialog.dismiss();
	}
}
