/*
 * Gathers the inline itdRoute children of itdRouteList in document order, leaving the list null
 * when none occur.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "itdRouteList", strict = false)
public class ItdRouteList {

	@ElementList(entry = "itdRoute", inline = true, required = false)
	private List<ItdRoute> routes;

	public List<ItdRoute> getRoutes() {
		return routes;
	}
}
