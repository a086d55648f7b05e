/*
 * Handles the OK button of the alarm dialog by building a notification from the dialog's chosen
 * line, station and departure, and scheduling it for the alarm time. NotySender carries the main
 * bundle, which opens the station's departures. The navigation action is added as numbered intent
 * extras: icon, title, receiver class and bundle.
 */
package at.valtetia.app.controllers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import at.nextstop.mannheim.R;
import at.valtetia.app.Application;
import at.valtetia.app.NotificationReceiver;
import at.valtetia.app.dialog.AlarmDialog;
import at.valtetia.common.notification.NotySender;

/**
 * Sets the alarm chosen in the alarm dialog: a notification at the alarm time that names the
 * line, its direction and its departure, opens the stop's departures and offers navigation to it.
 */
public class AlarmOkListener implements DialogInterface.OnClickListener {

	private final DialogController dialogs;
	private final AlarmDialog dialog;

	public AlarmOkListener(DialogController dialogs, AlarmDialog dialog) {
		this.dialogs = dialogs;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		long time = dialog.getAlarmTime();
		// An alarm time of -1 or no selected line means nothing is scheduled; the dialog still
		// closes below.
		if (time != -1 && dialog.selectedLine != null) {
			String title = dialog.selectedLine.lineName + " " + dialog.selectedLine.direction;
			String text = dialog.station.getName() + " " + dialog.getDepartureLabel();
			Bundle bundle = new Bundle();
			bundle.putBoolean("BUNDLE_DEPARTURES", true);
			// The stop id travels as a string, as DepartureManager.selectStation also sends it.
			bundle.putString("BUNDLE_STATION_DEPARTURES", String.valueOf(dialog.station.getStopID()));
			NotySender sender = new NotySender(dialogs.activity, title, text, NotificationReceiver.class, bundle, R.drawable.ic_dialog_alarm);
			sender.setVibrate(true);
			// its action: navigation to the stop
			Bundle navigation = new Bundle();
			navigation.putBoolean("BUNDLE_NAVIGATION", true);
			navigation.putString("BUNDLE_NAVIGATION_STRING", Application.navigationUrl(dialog.station));
			sender.intent.putExtra("ICON_1", R.drawable.ic_action_nav);
			sender.intent.putExtra("TITLE_1", dialogs.getString(R.string.map_balloon_btn_nav));
			sender.intent.putExtra("CLASS_1", NotificationReceiver.class.getName());
			sender.intent.putExtra("BUNDLE_ACTION_1", navigation);
			// All extras are put on the sender's intent before schedule, so the scheduled
			// notification includes the navigation action.
			sender.schedule(time);
			Toast.makeText(dialogs.activity, dialogs.getString(R.string.toast_alarm_set) + " " + text, Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
