/*
 * Binds the itdItinerary element to its single optional itdRouteList child, ignoring all other
 * content because strict = false, so getItdRouteList returns null when the response has no route
 * list.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 *  <itdItinerary>
 */
@Root(name = "itdItinerary", strict = false)
public class ItdItinerary {

    @Element(name = "itdRouteList", required = false)
    private ItdRouteList itdRouteList;

    public ItdItinerary(ItdRouteList itdRouteList) {
        this.itdRouteList = itdRouteList;
    }

    public ItdItinerary() {
    }

    public ItdRouteList getItdRouteList() {
        return itdRouteList;
    }

    public void setItdRouteList(ItdRouteList itdRouteList) {
        this.itdRouteList = itdRouteList;
    }
}
