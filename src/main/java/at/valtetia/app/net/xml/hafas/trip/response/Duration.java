/*
 * Wraps the single Time child of a Duration element; null when absent.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Duration", strict = false)
public class Duration {

	@Element(name = "Time", required = false)
	private Time time;

	public Time getTime() {
		return time;
	}
}
