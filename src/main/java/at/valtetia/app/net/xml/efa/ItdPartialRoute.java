/*
 * Binds one itdPartialRoute element: six optional attributes, the transport, path-coordinate and
 * stop-sequence children, and a list of inline itdPoint entries. Only timeMinute and distance are
 * converted, both to Integer, with null or empty treated as absent and parse errors passed to the
 * caller. Every other getter returns what the parser stored. No constructor is declared, so the
 * parser uses the implicit one.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 *  <itdPartialRoute active="" timeMinute="" type="" distance="" bookingCode="" partialRouteType="">
 */
@Root(name = "itdPartialRoute", strict = false)
public class ItdPartialRoute {

    @Attribute(required = false)
    private String active;

    @Attribute(required = false)
    private String bookingCode;

    @Attribute(required = false)
    private String distance;

    /**
     * At most one itdMeansOfTransport child is read per partial route; the field is null when the
     * element lacks one.
     */
    @Element(name = "itdMeansOfTransport", required = false)
    private ItdMeansOfTransport itdMeansOfTransport;

    @Element(name = "itdPathCoordinates", required = false)
    private ItdPathCoordinates itdPathCoordinates;

    @Element(name = "itdStopSeq", required = false)
    private ItdStopSeq itdStopSeq;

    @Attribute(required = false)
    private String partialRouteType;

    /**
     * itdPoint entries repeat directly under itdPartialRoute without a wrapper tag, and each
     * ItdPoint can be turned into a Station through getStation. With no points present, the list
     * can be null.
     */
    @ElementList(entry = "itdPoint", inline = true, required = false)
    private List<ItdPoint> points;

    @Attribute(required = false)
    private String timeMinute;

    @Attribute(required = false)
    private String type;

    public ItdMeansOfTransport getItdMeansOfTransport() {
        return itdMeansOfTransport;
    }

    public void setItdMeansOfTransport(ItdMeansOfTransport itdMeansOfTransport) {
        this.itdMeansOfTransport = itdMeansOfTransport;
    }

    public ItdStopSeq getItdStopSeq() {
        return itdStopSeq;
    }

    public void setItdStopSeq(ItdStopSeq itdStopSeq) {
        this.itdStopSeq = itdStopSeq;
    }

    public ItdPathCoordinates getItdPathCoordinates() {
        return itdPathCoordinates;
    }

    public void setItdPathCoordinates(ItdPathCoordinates itdPathCoordinates) {
        this.itdPathCoordinates = itdPathCoordinates;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * "14" gives 14 and a missing or empty attribute gives null, but "14.5" or "abc" throws
     * NumberFormatException to the caller.
     */
    public Integer getTimeMinute() {
        return (timeMinute != null && timeMinute.length() > 0) ? Integer.parseInt(timeMinute) : null;
    }

    public void setTimeMinute(String timeMinute) {
        this.timeMinute = timeMinute;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Same rule as getTimeMinute, unlike ItdPoint and ItdOdvAssignedStop, whose numeric getters
     * catch parse errors and return null.
     */
    public Integer getDistance() {
        return (distance != null && distance.length() > 0) ? Integer.parseInt(distance) : null;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBookingCode() {
        return bookingCode;
    }

    public void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    public String getPartialRouteType() {
        return partialRouteType;
    }

    public void setPartialRouteType(String partialRouteType) {
        this.partialRouteType = partialRouteType;
    }

    public List<ItdPoint> getPoints() {
        return points;
    }

    public void setPoints(List<ItdPoint> points) {
        this.points = points;
    }

}
