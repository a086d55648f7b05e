/*
 * On cancel, LineFilter.prepair clears the in-memory set and refills it from the stored text
 * column, which discards the ticks made since the last prepairForDB.
 */
package at.valtetia.app.controllers;

import android.content.DialogInterface;

import at.valtetia.app.database.beans.LineFilter;

/**
 * Closing the line filter without OK drops the unsaved ticks: the filter is read back as stored.
 */
public class FilterCancelListener implements DialogInterface.OnCancelListener {

	private final DialogController dialogs;
	private final LineFilter filter;

	public FilterCancelListener(DialogController dialogs, LineFilter filter) {
		this.dialogs = dialogs;
		this.filter = filter;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		filter.prepair();
	}
}
