/*
 * Binds the itdOdvPlace element with its state and method attributes and one optional odvPlaceElem
 * child, all returned exactly as parsed.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 *  <itdOdvPlace state="" method="">
 */
@Root(name = "itdOdvPlace", strict = false)
public class ItdOdvPlace {

    @Attribute(required = false)
    private String state;

    @Attribute(required = false)
    private String method;

    /**
     * Unlike odvNameElem in ItdOdvName, odvPlaceElem is mapped as one element, not a list, so this
     * class holds at most one place element.
     */
    @Element(name = "odvPlaceElem", required = false)
    private OdvPlaceElem odvPlaceElem;

    /**
     * Used by the parser; the three-argument constructor is for building instances in code.
     */
    public ItdOdvPlace() {
    }

    public ItdOdvPlace(String state, String method, OdvPlaceElem odvPlaceElem) {
        this.state = state;
        this.method = method;
        this.odvPlaceElem = odvPlaceElem;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public OdvPlaceElem getOdvPlaceElem() {
        return odvPlaceElem;
    }

    public void setOdvPlaceElem(OdvPlaceElem odvPlaceElem) {
        this.odvPlaceElem = odvPlaceElem;
    }

}
