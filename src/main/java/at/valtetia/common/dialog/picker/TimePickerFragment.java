/*
 * Shows a time picker dialog preset to the hour and minute of a supplied Calendar, or of the
 * current time, and reports the chosen time to the supplied listener, with a 24-hour or 12-hour
 * clock following the device setting.
 */
package at.valtetia.common.dialog.picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment {
	private Calendar calendar; 
	private TimePickerDialog.OnTimeSetListener listener;
	
	public TimePickerFragment() {
		calendar = Calendar.getInstance();
		listener = null;
	}
	
	/**
	 * Calling this() first fills in the defaults, which the arguments then replace; a null
	 * calendar passed here is still replaced in onCreateDialog.
	 */
	public TimePickerFragment(Calendar calendar, TimePickerDialog.OnTimeSetListener listener) {
		this();
		this.calendar = calendar;
		this.listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
			calendar.setTime(new Date(System.currentTimeMillis()));
		}

		final Calendar c = calendar;
		// HOUR_OF_DAY runs from 0 to 23, for example 14 for 2 PM, which is the form
		// TimePickerDialog takes in either display mode.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return new TimePickerDialog(getActivity(), listener, hour, minute, DateFormat.is24HourFormat(getActivity()));
	}
}
