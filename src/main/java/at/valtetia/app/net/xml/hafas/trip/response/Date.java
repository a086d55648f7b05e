/*
 * Holds the raw text of a Date element and parses it as a yyyyMMdd date on demand.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Date", strict = false)
public class Date {

	@Text(required = false)
	private String date;

	public String getDateString() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns null when the text does not match yyyyMMdd; only ParseException is caught. An
	 * eight-digit year, month and day gives midnight of that day in the default time zone.
	 */
	public java.util.Date getDate() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

		java.util.Date date = null;

		try {
			date = sdf.parse(this.date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

}
