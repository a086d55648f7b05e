/*
 * Binds one itdOdvAssignedStop element: ten optional attributes plus the element's text content,
 * all stored as strings. Five getters parse on read: distanceTime, distance and stopID to Integer,
 * and x and y to Double. Unlike those in ItdMeansOfTransport, they catch every exception, print
 * its stack trace and return null, so a caller sees the same null for a missing attribute and for
 * unparsable text. The remaining getters return the raw strings.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * <itdOdvAssignedStop isTransferStop="" distanceTime="" distance="" place="" value="" mapName="" y="" x="" stopID="" nameWithPlace="">
 */
@Root(name = "itdOdvAssignedStop", strict = false)
public class ItdOdvAssignedStop {

    @Attribute(required = false)
    private String isTransferStop;

    @Attribute(required = false)
    private String distanceTime;

    @Attribute(required = false)
    private String distance;

    @Attribute(required = false)
    private String place;

    @Attribute(required = false)
    private String value;

    @Attribute(required = false)
    private String mapName;

    @Attribute(required = false)
    private String y;

    @Attribute(required = false)
    private String x;

    @Attribute(required = false)
    private String stopID;

    /**
     * The Java field is called name but binds the nameWithPlace attribute; a plain name attribute
     * in the XML is not read into it.
     */
    @Attribute(name = "nameWithPlace", required = false)
    private String name;

    @Text(required = false)
    private String objectName;

    public ItdOdvAssignedStop() {
    }

    public ItdOdvAssignedStop(String isTransferStop, String distanceTime, String distance, String place, String value, String mapName, String y, String x, String stopID, String name,
                              String objectName) {
        this.isTransferStop = isTransferStop;
        this.distanceTime = distanceTime;
        this.distance = distance;
        this.place = place;
        this.value = value;
        this.mapName = mapName;
        this.y = y;
        this.x = x;
        this.stopID = stopID;
        this.name = name;
        this.objectName = objectName;
    }

    public String getIsTransferStop() {
        return isTransferStop;
    }

    public void setIsTransferStop(String isTransferStop) {
        this.isTransferStop = isTransferStop;
    }

    /**
     * Integer.parseInt throws NumberFormatException for both null and non-numeric text, and the
     * catch turns either into null: "12" gives 12, while "" prints a trace and gives null.
     */
    public Integer getDistanceTime() {
        Integer retVal;
        try {
            retVal = Integer.parseInt(distanceTime);
        } catch (Exception e) {
            e.printStackTrace();
            retVal = null;
        }
        return retVal;
    }

    public void setDistanceTime(String distanceTime) {
        this.distanceTime = distanceTime;
    }

    public Integer getDistance() {
        Integer retVal;
        try {
            retVal = Integer.parseInt(distance);
        } catch (Exception e) {
            e.printStackTrace();
            retVal = null;
        }
        return retVal;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    /**
     * Double.parseDouble throws NullPointerException on null rather than NumberFormatException;
     * catching Exception covers both, so "48.2" gives 48.2 and an absent y gives null.
     */
    public Double getY() {
        Double retVal;
        try {
            retVal = Double.parseDouble(y);
        } catch (Exception e) {
            e.printStackTrace();
            retVal = null;
        }
        return retVal;
    }

    public void setY(String y) {
        this.y = y;
    }

    public Double getX() {
        Double retVal;
        try {
            retVal = Double.parseDouble(x);
        } catch (Exception e) {
            e.printStackTrace();
            retVal = null;
        }
        return retVal;
    }

    public void setX(String x) {
        this.x = x;
    }

    /**
     * Same catch-all pattern as getDistanceTime; a stopID beyond the int range, such as
     * "3000000000", also lands in the catch and yields null.
     */
    public Integer getStopID() {
        Integer retVal;
        try {
            retVal = Integer.parseInt(stopID);
        } catch (Exception e) {
            e.printStackTrace();
            retVal = null;
        }
        return retVal;
    }

    public void setStopID(String stopID) {
        this.stopID = stopID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

}
