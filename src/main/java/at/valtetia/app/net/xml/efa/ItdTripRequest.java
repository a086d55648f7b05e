/*
 * Binds an itdTripRequest element. It reads a requestID attribute, an optional itdAddress, any
 * number of itdOdv children gathered into a list, and optional itdTripDateTime and itdItinerary
 * children. The class only holds what the deserializer reads, and parts missing from the XML stay
 * null.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="itdTripRequest", strict=false)
public class ItdTripRequest {

	@Attribute(required = false)
	private String requestID;

	@Element(name = "itdAddress", required = false)
	private ItdAddress itdAddress;

	/**
	 * inline = true gathers the itdOdv elements that sit directly under itdTripRequest. If there
	 * are none, the list is null, not empty, so callers of getStations must check for null before
	 * iterating.
	 */
	@ElementList(entry = "itdOdv", inline = true, required = false)
	private List<ItdOdv> stations;

	@Element(name = "itdTripDateTime", required = false)
	private ItdTripDateTime itdTripDateTime;

	@Element(name = "itdItinerary", required = false)
	private ItdItinerary itdItinerary;

	public ItdTripRequest(String requestID, ItdAddress itdAddress,
			List<ItdOdv> stations, ItdTripDateTime itdTripDateTime,
			ItdItinerary itdItinerary) {
		this.requestID = requestID;
		this.itdAddress = itdAddress;
		this.stations = stations;
		this.itdTripDateTime = itdTripDateTime;
		this.itdItinerary = itdItinerary;
	}

	public ItdTripRequest() {}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public ItdAddress getItdAddress() {
		return itdAddress;
	}

	public void setItdAddress(ItdAddress itdAddress) {
		this.itdAddress = itdAddress;
	}

	public List<ItdOdv> getStations() {
		return stations;
	}

	public void setStations(List<ItdOdv> stations) {
		this.stations = stations;
	}

	public ItdTripDateTime getItdTripDateTime() {
		return itdTripDateTime;
	}

	public void setItdTripDateTime(ItdTripDateTime itdTripDateTime) {
		this.itdTripDateTime = itdTripDateTime;
	}

	public ItdItinerary getItdItinerary() {
		return itdItinerary;
	}

	public void setItdItinerary(ItdItinerary itdItinerary) {
		this.itdItinerary = itdItinerary;
	}
}
