/*
 * Lists a route's itdPartialRoute children, kept as tripPart in document order; null when the
 * element has none.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "itdPartialRouteList", strict = false)
public class ItdPartialRouteList {

	@ElementList(entry = "itdPartialRoute", inline = true, required = false)
	private List<ItdPartialRoute> tripPart;

	public List<ItdPartialRoute> getTripPart() {
		return tripPart;
	}
}
