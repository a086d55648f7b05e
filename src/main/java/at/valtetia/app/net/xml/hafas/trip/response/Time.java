/*
 * Holds the text of a Time element, a day count, the letter d and an HH:mm:ss time, and reads it
 * three ways. It can give an instant on a caller's base date, a Date offset from the epoch, or a
 * short hours-and-minutes label.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Time", strict = false)
public class Time {

	public static final int ONE_HOUR_IN_MS = 60 * 60 * 1000;

	@Text(required = false)
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Changes baseDate in place: it sets the hour and minute, keeps the base date's seconds and
	 * milliseconds, then adds the day count. On a base date, 01d08:30:00 gives 08:30 the next day.
	 * Any exception gives 0.
	 */
	public long getTimeInMillis(Calendar baseDate) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

		long time = 0;

		try {

			// The text has the form "<days>d<HH:mm:ss>"
			String[] dateAndTime = text.split("d");
			java.util.Date date = sdf.parse( dateAndTime[ 1 ] );
			Calendar calendar = Calendar.getInstance( Locale.getDefault() );
			calendar.setTime(date);

			// Get the hour and minute of the parsed time
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);

			// Set these to the base date
			baseDate.set( Calendar.HOUR_OF_DAY, hour );
			baseDate.set(Calendar.MINUTE, min);

			int days = Integer.valueOf( dateAndTime[0] );

			// Add the given number of days, if any
			if(days > 0) {

				baseDate.add( Calendar.DAY_OF_YEAR, days );

			}

			// Return in milliseconds
			return baseDate.getTimeInMillis();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return time;
	}

	public java.util.Date getTime() {

		java.util.Date time = null;

		try {

			Locale l = Locale.getDefault();
			java.util.Date date = new SimpleDateFormat("DD'd'HH:mm:ss", l).parse(text);

			// Only hours, minutes and seconds count; the day part is dropped. For example,
			// 01d02:15:30 gives 7200000 + 900000 + 30000 = 8130000 ms after the epoch.
			int timeMS = ((date.getHours() * ONE_HOUR_IN_MS) + (date.getMinutes() * 1000 * 60));

			timeMS += date.getSeconds() * 1000;

			time = new java.util.Date(timeMS);

		} catch (Exception e) {
			e.printStackTrace();

			time = new java.util.Date(0);
		}

		return time;
	}

	public String getTimeInHours() {

		try {

			java.util.Date date = new SimpleDateFormat("DD'd'HH:mm:ss", Locale.getDefault()).parse(text);

			String formatter = "H 'h' m 'min'";

			// A zero hour drops the hours part, so 00d00:45:00 gives "45 min" and 00d02:05:00
			// gives "2 h 5 min". A parse failure returns the raw text.
			if (date.getHours() <= 0) {

				formatter = "m 'min'";

			}

			SimpleDateFormat sdf = new SimpleDateFormat(formatter, Locale.getDefault());

			String time = sdf.format(date);

			return time;


		} catch (Exception e) {
			e.printStackTrace();
		}

		return text;
	}

}
