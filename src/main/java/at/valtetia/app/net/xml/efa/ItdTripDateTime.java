/*
 * Binds an itdTripDateTime element: three optional string attributes, deparr, ttpFrom and ttpTo,
 * plus one nested itdDateTime child held as an ItdDateTime. Values are stored as read, with no
 * conversion, and any part missing from the XML stays null.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "itdTripDateTime", strict = false)
public class ItdTripDateTime {

	@Attribute(required = false)
	private String deparr;

	@Attribute(required = false)
	private String ttpFrom;

	@Attribute(required = false)
	private String ttpTo;

	/**
	 * Mapped as a single element, not a list, so only one itdDateTime child is bound here.
	 */
	@Element(name = "itdDateTime", required = false)
	private ItdDateTime itdDateTime;

	public ItdTripDateTime() {}

	public ItdTripDateTime(String deparr, String ttpFrom, String ttpTo, ItdDateTime itdDateTime) {
		this.deparr = deparr;
		this.ttpFrom = ttpFrom;
		this.ttpTo = ttpTo;
		this.itdDateTime = itdDateTime;
	}

	public String getDeparr() {
		return deparr;
	}

	public void setDeparr(String deparr) {
		this.deparr = deparr;
	}

	public String getTtpFrom() {
		return ttpFrom;
	}

	public void setTtpFrom(String ttpFrom) {
		this.ttpFrom = ttpFrom;
	}

	public String getTtpTo() {
		return ttpTo;
	}

	public void setTtpTo(String ttpTo) {
		this.ttpTo = ttpTo;
	}

	public ItdDateTime getItdDateTime() {
		return itdDateTime;
	}

	public void setItdDateTime(ItdDateTime itdDateTime) {
		this.itdDateTime = itdDateTime;
	}
}
