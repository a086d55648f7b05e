package at.valtetia.app.internal;

import android.content.Context;
import android.text.format.DateFormat;

import at.valtetia.app.database.beans.Station;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The StopTime represents an entry of a {@link Station} plus a time object, dependent on time of departure or arrival. 
 * It contains the departure or arrival time.
 * 
 * We use this in {@link Segment#stops} to keep all departure and arrival {@link Station StationS} with their times.
 */
public final class StopTime {

	public Station station;
	public Date time;

	public StopTime() {
	}
	
	@Override
	public String toString() {
		return "TripPoint [DATE=" + time + ", STATION=" + station
				+ "]";
	}

	public String formatTime(Context ctx) {
		// A null time gives an empty string.
		if(time == null) return "";
		SimpleDateFormat sdf = null;
		// Follows the device 12/24-hour setting, e.g. 13:05 or 01:05 PM.
		if(!DateFormat.is24HourFormat(ctx))
		{
			sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
		}
		else
		{
			sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		}
		return sdf.format(time);
	}

	public String formatDate() {
		if(time == null) return "";
		SimpleDateFormat sdf = null;
		// Abbreviated weekday, day, abbreviated month and year in the default locale.
		sdf = new SimpleDateFormat("EE dd. MMM yyyy", Locale.getDefault());
		return sdf.format(time);
	}
}
