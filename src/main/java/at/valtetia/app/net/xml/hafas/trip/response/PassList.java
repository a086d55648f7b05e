/*
 * Maps a PassList element whose BasicStop children appear inline and are collected in document
 * order into stops, which may be null when the element has none.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PassList", strict = false)
public class PassList {

	@ElementList(entry = "BasicStop", inline = true, required = false)
	private List<BasicStop> stops;

	public List<BasicStop> getStops() {
		return stops;
	}

	public void setStops(List<BasicStop> stops) {
		this.stops = stops;
	}

}
