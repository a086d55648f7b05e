/*
 * Gathers the inline itdDeparture children in document order; with no departures the list is null
 * rather than empty.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "itdDepartureList", strict = false)
public class ItdDepartureList {

	@ElementList(entry = "itdDeparture", inline = true, required = false)
	private List<ItdDeparture> departues;

	public List<ItdDeparture> getDepartues() {
		return departues;
	}
}
