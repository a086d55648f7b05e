/*
 * Binds the itdDepartureMonitorRequest XML element through Simple XML annotations: an optional
 * requestID attribute plus four optional child elements, each matched by its element name. With
 * strict = false the parser ignores any attributes or children not declared here. With required =
 * false a missing part leaves its field null, so every getter can return null. The class only
 * holds and returns values; no parsing or validation happens here.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <itdDepartureMonitorRequest requestID="">
 */
@Root(name = "itdDepartureMonitorRequest", strict = false)
public class ItdDepartureMonitorRequest {

    @Attribute(required = false)
    private String requestID;

    @Element(name = "itdOdv", required = false)
    private ItdOdv itdOdv;

    @Element(name = "itdDateTime", required = false)
    private ItdDateTime itdDateTime;

    @Element(name = "itdServingLines", required = false)
    private ItdServingLines itdServingLines;

    @Element(name = "itdDepartureList", required = false)
    private ItdDepartureList itdDepartureList;

    /**
     * Simple XML needs this no-argument constructor to create the object before filling the
     * annotated fields by reflection, because the other constructor's parameters carry no
     * annotations the parser could use.
     */
    public ItdDepartureMonitorRequest() {
    }

    public ItdDepartureMonitorRequest(String requestID, ItdOdv itdOdv, ItdDateTime itdDateTime, ItdServingLines itdServingLines, ItdDepartureList itdDepartureList) {
        this.requestID = requestID;
        this.itdOdv = itdOdv;
        this.itdDateTime = itdDateTime;
        this.itdServingLines = itdServingLines;
        this.itdDepartureList = itdDepartureList;
    }

    public ItdDepartureList getItdDepartureList() {
        return itdDepartureList;
    }

    public void setItdDepartureList(ItdDepartureList itdDepartureList) {
        this.itdDepartureList = itdDepartureList;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public ItdOdv getItdOdv() {
        return itdOdv;
    }

    public void setItdOdv(ItdOdv itdOdv) {
        this.itdOdv = itdOdv;
    }

    public ItdDateTime getItdDateTime() {
        return itdDateTime;
    }

    public void setItdDateTime(ItdDateTime itdDateTime) {
        this.itdDateTime = itdDateTime;
    }

    public ItdServingLines getItdServingLines() {
        return itdServingLines;
    }

    public void setItdServingLines(ItdServingLines itdServingLines) {
        this.itdServingLines = itdServingLines;
    }

}
