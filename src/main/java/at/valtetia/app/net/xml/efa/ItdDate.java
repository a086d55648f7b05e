/*
 * Reads year, month and day from attributes of itdDate; an absent attribute leaves its field at 0,
 * so a missing part reads as 0.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "itdDate", strict = false)
public class ItdDate {

	@Attribute(required = false)
	private int year;

	/** 1 to 12. */
	@Attribute(required = false)
	private int month;

	@Attribute(required = false)
	private int day;

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
