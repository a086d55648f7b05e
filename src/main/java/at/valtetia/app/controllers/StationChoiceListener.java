/*
 * Handles a pick from a combined station and address list. Positions below offset index the
 * station vector; positions from offset on index the address vector after offset is subtracted.
 * The pick is written to the trip form's start or destination, then a loading dialog opens and the
 * search restarts.
 */
package at.valtetia.app.controllers;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import java.util.Vector;

import at.valtetia.app.database.beans.Station;
import at.valtetia.app.viewmodel.TripViewModel;
import at.valtetia.common.dialog.ListDialog;

/**
 * A pick in the start or destination choice: rows below the offset are stations, rows from the
 * offset on are addresses. The pick fills the trip form and searches again.
 */
public class StationChoiceListener implements AdapterView.OnItemClickListener {

	private final DialogController dialogs;
	private final Vector<Station> stations;
	private final boolean isStart;
	private final TripViewModel model;
	private final Vector<Address> addresses;
	private final int offset;
	private final ListDialog dialog;

	public StationChoiceListener(DialogController dialogs, Vector<Station> stations, boolean isStart, TripViewModel model,
			Vector<Address> addresses, int offset, ListDialog dialog) {
		this.dialogs = dialogs;
		this.stations = stations;
		this.isStart = isStart;
		this.model = model;
		this.addresses = addresses;
		this.offset = offset;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		// With two stations and offset 2, position 1 picks stations.get(1) and position 3 picks
		// addresses.get(1).
		if (position < offset) {
			if (isStart)
				model.setStartStation(stations.get(position));
			else
				model.setDestStation(stations.get(position));
		} else {
			model.setAdress(addresses.get(position - offset), isStart);
		}
		// The loading dialog opens before startSearch, so it is up while the new search runs.
		dialogs.showLoadingDialog();
		model.startSearch();
	}
}
