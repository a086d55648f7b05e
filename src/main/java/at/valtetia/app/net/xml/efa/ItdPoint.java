/*
 * Binds an itdPoint element: thirteen optional attributes stored as strings plus an optional
 * itdDateTime child. On each call, stopID and area are parsed to Integer and x and y to Double,
 * and each of these getters catches any exception, prints its stack trace and returns null.
 * getStation combines these getters into a new Station, so a point whose stopID, x or y cannot be
 * parsed cannot be converted.
 */
package at.valtetia.app.net.xml.efa;

import at.valtetia.app.database.beans.Station;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <itdPoint stopID="" area="" usage="" name="" nameWO=""
 * platform="" platformName="" x=""
 * y="" mapName="" omc="" placeID=""
 * locality=""
 * >
 */
@Root(name = "itdPoint", strict = false)
public class ItdPoint {

    @Attribute(required = false)
    private String stopID;

    @Attribute(required = false)
    private String area;

    @Attribute(required = false)
    private String usage;

    @Attribute(required = false)
    private String name;

    @Attribute(required = false)
    private String nameWO;

    @Attribute(required = false)
    private String platform;

    @Attribute(required = false)
    private String platformName;

    @Attribute(required = false)
    private String x;

    @Attribute(required = false)
    private String y;

    @Attribute(required = false)
    private String mapName;

    @Attribute(required = false)
    private String omc;

    @Attribute(required = false)
    private String placeID;

    @Attribute(required = false)
    private String locality;

    @Element(name = "itdDateTime", required = false)
    private ItdDateTime itdDateTime;

    /**
     * Takes fourteen positional arguments in field order, thirteen of them Strings, so swapping
     * two still compiles.
     */
    public ItdPoint(String stopID, String area, String usage, String name, String nameWO,
                    String platform, String platformName, String x, String y,
                    String mapName, String omc, String placeID, String locality, ItdDateTime itdDateTime) {
        this.stopID = stopID;
        this.area = area;
        this.usage = usage;
        this.name = name;
        this.nameWO = nameWO;
        this.platform = platform;
        this.platformName = platformName;
        this.x = x;
        this.y = y;
        this.mapName = mapName;
        this.omc = omc;
        this.placeID = placeID;
        this.locality = locality;
        this.itdDateTime = itdDateTime;
    }

    public ItdPoint() {
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty and non-numeric text, and all
     * of these are caught: "123" gives 123, while "" gives null after printing a trace.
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

    /**
     * area goes through the same catch-all parse, so getArea never throws, but its null does not
     * distinguish a missing attribute from a malformed one.
     */
    public Integer getArea() {
        Integer retVal;
        try {
            retVal = Integer.parseInt(area);
        } catch (Exception e) {
            e.printStackTrace();
            retVal = null;
        }
        return retVal;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameWO() {
        return nameWO;
    }

    public void setNameWO(String nameWO) {
        this.nameWO = nameWO;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    /**
     * Double.parseDouble on a null x throws NullPointerException, which the catch on Exception
     * also absorbs, returning null.
     */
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

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getOmc() {
        return omc;
    }

    public void setOmc(String omc) {
        this.omc = omc;
    }

    public String getPlaceID() {
        return placeID;
    }

    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public ItdDateTime getItdDateTime() {
        return itdDateTime;
    }

    public void setItdDateTime(ItdDateTime itdDateTime) {
        this.itdDateTime = itdDateTime;
    }

    /**
     * Requires stopID, x and y to parse, because each result is unboxed and a null from any of
     * those getters throws NullPointerException here. Name, nameWO and locality may be null and
     * are passed on unchanged.
     */
    public Station getStation() {
        Station station = new Station();
        station.setStopID(getStopID().intValue());
        station.setName(getName());
        // The nameWO attribute, not name, feeds the station's object name, and locality feeds its
        // place.
        station.setObjectname(getNameWO());
        // Each coordinate is scaled by one million and cast to int, which truncates toward zero: y
        // "48.5" gives 48500000 and x "-16.25" gives -16250000. Latitude comes from y and
        // longitude from x.
        station.setLatitude((int) (getY() * 1E6));
        station.setLongitude((int) (getX() * 1E6));
        station.setPlace(getLocality());
        return station;
    }

}
