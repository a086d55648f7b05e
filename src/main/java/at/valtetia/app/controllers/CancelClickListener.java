/*
 * Dismisses whichever dialog fired the click and does nothing else, so it fits any
 * DialogInterface.
 */
package at.valtetia.app.controllers;

import android.content.DialogInterface;

/** Closes the dialog without doing anything. */
public class CancelClickListener implements DialogInterface.OnClickListener {

	public CancelClickListener(DialogController dialogs) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
