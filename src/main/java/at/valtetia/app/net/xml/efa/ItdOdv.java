/*
 * Binds the itdOdv element held by ItdDepartureMonitorRequest: three optional string attributes
 * and three optional children for the place, the name and the assigned stops. Nothing is
 * converted, so every getter returns exactly what the parser stored, or null when that attribute
 * or child was absent. With strict = false, unknown content inside the element passes without
 * error.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <itdOdv type="" usage="" anyObjFilter="">
 */
@Root(name = "itdOdv", strict = false)
public class ItdOdv {

    /**
     * type, usage and anyObjFilter are kept as raw text, with no check against any set of allowed
     * values.
     */
    @Attribute(required = false)
    private String type;

    @Attribute(required = false)
    private String usage;

    @Attribute(required = false)
    private String anyObjFilter;

    @Element(name = "itdOdvPlace", required = false)
    private ItdOdvPlace itdOdvPlace;

    @Element(name = "itdOdvName", required = false)
    private ItdOdvName itdOdvName;

    /**
     * The assigned-stops child is a wrapper, ItdOdvAssignedStops, whose own list of stops can
     * still be null even when this field is set.
     */
    @Element(name = "itdOdvAssignedStops", required = false)
    private ItdOdvAssignedStops itdOdvAssignedStops;

    public ItdOdv() {
    }

    public ItdOdv(String type, String usage, String anyObjFilter, ItdOdvPlace itdOdvPlace, ItdOdvName itdOdvName, ItdOdvAssignedStops itdOdvAssignedStops) {
        this.type = type;
        this.usage = usage;
        this.anyObjFilter = anyObjFilter;
        this.itdOdvPlace = itdOdvPlace;
        this.itdOdvName = itdOdvName;
        this.itdOdvAssignedStops = itdOdvAssignedStops;
    }

    public ItdOdvAssignedStops getItdOdvAssignedStops() {
        return itdOdvAssignedStops;
    }

    public void setItdOdvAssignedStops(ItdOdvAssignedStops itdOdvAssignedStops) {
        this.itdOdvAssignedStops = itdOdvAssignedStops;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getAnyObjFilter() {
        return anyObjFilter;
    }

    public void setAnyObjFilter(String anyObjFilter) {
        this.anyObjFilter = anyObjFilter;
    }

    public ItdOdvPlace getItdOdvPlace() {
        return itdOdvPlace;
    }

    public void setItdOdvPlace(ItdOdvPlace itdOdvPlace) {
        this.itdOdvPlace = itdOdvPlace;
    }

    public ItdOdvName getItdOdvName() {
        return itdOdvName;
    }

    public void setItdOdvName(ItdOdvName itdOdvName) {
        this.itdOdvName = itdOdvName;
    }
}
