/*
 * Shows a date picker dialog that starts on the date of a supplied Calendar, or on today when none
 * was given, and reports the chosen date to the supplied listener.
 */
package at.valtetia.common.dialog.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {
	private Calendar calendar; 
	private DatePickerDialog.OnDateSetListener listener;
	
	/** For the framework, which re-creates the fragment after a rotation or a restore. */
	public DatePickerFragment() {
	}

	public DatePickerFragment(Calendar calendar, DatePickerDialog.OnDateSetListener listener) {
		this.calendar = calendar;
		this.listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A fragment built with the no-argument constructor has no calendar, so the dialog opens
		// on the current date, and that fallback is kept in the field.
		if (calendar == null) {
			calendar = Calendar.getInstance();
			calendar.setTime(new Date(System.currentTimeMillis()));
		}
		
		final Calendar c = calendar;
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero, as DatePickerDialog expects, so it is passed unchanged.
		return new DatePickerDialog(getActivity(), listener, year, month, day);
	}
}
