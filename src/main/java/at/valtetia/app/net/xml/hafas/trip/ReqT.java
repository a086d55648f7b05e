/*
 * Carries the requested time as three attributes: a, date and time.
 */
package at.valtetia.app.net.xml.hafas.trip;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The requested time: a is 0 for a departure time and 1 for an arrival time.
 */
@Root(name = "ReqT", strict = false)
public class ReqT {

	@Attribute(required = false)
	private int a;

	@Attribute(required = false)
	private String date;

	@Attribute(required = false)
	private String time;

	public ReqT() {
	}

	/**
	 * Date and time are passed through as given; nothing here checks their format.
	 */
	public ReqT(int a, String date, String time) {
		this.a = a;
		this.date = date;
		this.time = time;
	}
}
