/*
 * Owns the dialogs of one activity and gives controllers and listeners its activity, application
 * and analytics tracker. At most one loading dialog is held at a time. The message dialogs share
 * showMessage, with the attention icon and a default button. The address picker and the shortcut
 * list build ListDialogs whose click listeners act on the application and the trip form.
 */
package at.valtetia.app.controllers;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Vector;

import at.nextstop.mannheim.R;
import at.valtetia.app.Application;
import at.valtetia.app.adapters.ImageListAdapter;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.viewmodel.TripViewModel;
import at.valtetia.common.app.analytics.AnalyticsTracker;
import at.valtetia.common.dialog.BaseDialog;
import at.valtetia.common.dialog.ListDialog;
import at.valtetia.common.dialog.ProgressDialog;

/**
 * The dialogs of an activity: loading, no network, errors, the address picker and the station
 * shortcut list.
 */
public class DialogController {

	public final Activity activity;
	public final Context context;
	public final Application application;
	public final AnalyticsTracker analytics;
	private ProgressDialog loadingDialog;

	public DialogController(Activity activity) {
		this.activity = activity;
		this.context = activity;
		this.application = (Application) activity.getApplication();
		this.analytics = application.getTracker();
	}

	public String getString(int id) {
		return activity.getString(id);
	}

	public void showLoadingDialog() {
		// A second call while the dialog is up does nothing, so overlapping requests share one
		// dialog, and one dismiss closes it for all.
		if (!isLoadingDialogShowing()) {
			loadingDialog = new ProgressDialog(activity);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		// The reference is cleared even when the dialog was already gone, so the next show builds
		// a new one.
		loadingDialog = null;
	}

	public boolean isLoadingDialogShowing() {
		return loadingDialog != null && loadingDialog.isShowing();
	}

	private void showMessage(int icon, String title, String message) {
		BaseDialog dialog = new BaseDialog(activity);
		dialog.setIcon(icon);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setDefaultButton();
		dialog.show();
	}

	public void showNoNetworkDialog() {
		showMessage(R.drawable.ic_dialog_attention, getString(R.string.dialog_no_network_title),
				getString(R.string.dialog_no_network_msg));
	}

	/** A trip search that the server could not answer. */
	public void showTicketFailedDialog() {
		showMessage(R.drawable.ic_dialog_attention, getString(R.string.dialog_error_title),
				getString(R.string.trip_calc_not_available));
	}

	/** An error with the message given, or the general one when there is none. */
	public void showErrorDialog(String message) {
		showMessage(R.drawable.ic_dialog_attention, getString(R.string.dialog_error_title),
				message != null ? message : getString(R.string.trip_calc_not_available));
	}

	/**
	 * Lets the user pick one of the addresses for the start or the destination; the pick searches
	 * again. False when there is nothing to pick.
	 */
	public boolean showAddressPicker(List<Address> addresses, boolean isStart, TripViewModel model) {
		// A null or empty list opens nothing and returns false, leaving the no-match case to the
		// caller.
		if (addresses == null || addresses.isEmpty())
			return false;
		String[] names = new String[addresses.size()];
		for (int i = 0; i < names.length; i++) {
			StringBuilder name = new StringBuilder();
			// getMaxAddressLineIndex is inclusive, hence <=, and it is -1 for an address with no
			// lines, which gives an empty name. Lines are joined with spaces, so "Main St 1" and
			// "12345 Town" become "Main St 1 12345 Town".
			for (int j = 0; j <= addresses.get(i).getMaxAddressLineIndex(); j++)
				name.append(addresses.get(i).getAddressLine(j)).append(' ');
			names[i] = name.toString().trim();
		}
		ListDialog dialog = new ListDialog(activity);
		dialog.setTitle(getString(isStart ? R.string.dialog_trip_search_for_start : R.string.dialog_trip_search_for_end));
		dialog.setIcon(R.drawable.ic_trip_searching_for);
		dialog.setAdapter(new ImageListAdapter(activity, names, null));
		// An empty station list with offset 0 makes every row an address row, so row i picks
		// addresses.get(i).
		dialog.setOnItemClickListener(new StationChoiceListener(this, new Vector<Station>(), isStart, model,
				new Vector<Address>(addresses), 0, dialog));
		dialog.show();
		return true;
	}

	/** The rows of a station's shortcut dialog: 0 navigate, 1 departures, 2 trip there. */
	public class ShortcutDialogListener implements AdapterView.OnItemClickListener {
		private final Station station;
		private final ListDialog dialog;

		public ShortcutDialogListener(Station station, ListDialog dialog) {
			this.station = station;
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The dialog closes before the chosen action runs, which may start another screen.
			dialog.dismiss();
			switch (position) {
				case 0:
					application.navigateToStation(station);
					break;
				case 1:
					application.locationTracker.selectStation(station);
					break;
				case 2:
					// With no trip form registered, row 2 only closes the dialog.
					if (application.locationTracker.tripViewModel != null)
						application.locationTracker.tripViewModel.setDestStation(station);
					break;
				default:
					break;
			}
		}
	}
}
