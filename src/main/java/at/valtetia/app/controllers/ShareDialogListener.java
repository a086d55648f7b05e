/*
 * Handles a row tap in a station's share dialog by building one plain-text message and opening the
 * system share chooser for it. Row 1 sends the invite text, with the station name and the app
 * link. Every other position (0, 2 or higher) sends the station name, its departures and a closing
 * line.
 */
package at.valtetia.app.controllers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import at.nextstop.mannheim.R;
import at.valtetia.app.AppSettings;
import at.valtetia.app.database.beans.Station;
import at.valtetia.common.dialog.ListDialog;

/**
 * The rows of a station's share dialog: 0 post its departures, 1 invite friends to the app,
 * 2 share its departures with any app. Each opens the system's share chooser.
 */
public class ShareDialogListener implements AdapterView.OnItemClickListener {

	private final DialogController dialogs;
	private final Station station;
	private final ListDialog dialog;

	public ShareDialogListener(DialogController dialogs, Station station, ListDialog dialog) {
		this.dialogs = dialogs;
		this.station = station;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		String text = position == 1
				? String.format(dialogs.getString(R.string.dialog_share_on_facebook_app_desc), station.getName()) + "\n" + AppSettings.getAppUrl()
				: station.getName() + ":\n" + station.getDeparturesAsShareString() + "\n" + dialogs.getString(R.string.dialog_share_on_more_text);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser lets the user pick the receiving app each time.
		dialogs.activity.startActivity(Intent.createChooser(send, dialogs.getString(R.string.dialog_share_title)));
	}
}
