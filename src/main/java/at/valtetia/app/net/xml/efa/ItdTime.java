/*
 * Reads hour and minute attributes of itdTime as ints; a missing attribute stays 0, so midnight
 * and absence look the same.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "itdTime", strict = false)
public class ItdTime {

	@Attribute(required = false)
	private int hour;

	@Attribute(required = false)
	private int minute;

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}
}
