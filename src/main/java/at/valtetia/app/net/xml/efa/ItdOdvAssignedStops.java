/*
 * Binds the itdOdvAssignedStops wrapper: an optional select attribute and the list of assigned
 * stops beneath it.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * <itdOdvAssignedStops select="">
 */
@Root(name = "itdOdvAssignedStops", strict = false)
public class ItdOdvAssignedStops {

    @Attribute(required = false)
    private String select;

    /**
     * inline = true means each itdOdvAssignedStop sits directly under this element with no extra
     * list tag. Because required = false lets the list be absent, getStops can return null, and
     * callers must check before iterating.
     */
    @ElementList(entry = "itdOdvAssignedStop", inline = true, required = false)
    private List<ItdOdvAssignedStop> stops;

    public ItdOdvAssignedStops(String select, List<ItdOdvAssignedStop> stops) {
        this.select = select;
        this.stops = stops;
    }

    public ItdOdvAssignedStops() {
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public List<ItdOdvAssignedStop> getStops() {
        return stops;
    }

    public void setStops(List<ItdOdvAssignedStop> stops) {
        this.stops = stops;
    }

}
