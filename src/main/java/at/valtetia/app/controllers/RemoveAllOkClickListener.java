/*
 * Dismisses the dialog before the callback runs, so the deletion always happens after the dialog
 * is gone; the callback decides what "all" means.
 */
package at.valtetia.app.controllers;

import android.content.DialogInterface;

/** Confirms "delete all": closes the dialog and runs the deletion. */
public class RemoveAllOkClickListener implements DialogInterface.OnClickListener {

	private final Runnable callback;

	public RemoveAllOkClickListener(DialogController dialogs, Runnable callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		callback.run();
	}
}
