/*
 * OK saves the ticked filter through the application's database, closes the dialog and then has
 * the application announce that stations changed.
 */
package at.valtetia.app.controllers;

import android.content.DialogInterface;

import at.valtetia.app.database.beans.LineFilter;

/** Keeps the line filter that the user ticked and shows the departures with it. */
public class FilterOkListener implements DialogInterface.OnClickListener {

	private final DialogController dialogs;
	private final LineFilter filter;

	public FilterOkListener(DialogController dialogs, LineFilter filter) {
		this.dialogs = dialogs;
		this.filter = filter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Saving comes before the announcement, so anything reacting to it reads the stored
		// filter.
		dialogs.application.database.updateLineFilter(filter);
		dialog.dismiss();
		dialogs.application.notifyStationsUpdated();
	}
}
