/*
 * Plain public-field holders for a departure response. data carries monitors, each pairing a stop
 * location with lines whose departures hold times and vehicles, plus traffic-info and
 * point-of-interest lists with their categories. message carries the server status and time. The
 * only logic is in small helpers: the time getters parse strings with a format the caller
 * supplies, Line compares itself with an internal Line, and Poi picks an identifier.
 */
package at.valtetia.app.net.json.wl;

import at.valtetia.app.net.wienerlinien.WienerLinienDepartureClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WLDMResponse {

    public Data data;
    public Message message;

    /**
     * Times are kept as raw strings so that each caller chooses the SimpleDateFormat used to read
     * them.
     */
    public static class DepartureTime {
        public String timePlanned;
        public String timeReal;
        public int countdown;

        /**
         * Returns null when timeReal is missing or does not match the format; the parse error is
         * only printed.
         */
        public Date getReal(SimpleDateFormat dateFormat) {
            if(timeReal!=null){
                try {
                    return dateFormat.parse(timeReal);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public Date getPlanned(SimpleDateFormat dateFormat) {
            if(timePlanned!=null){
                try {
                    return dateFormat.parse(timePlanned);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Picks timeReal whenever it is non-null, even if it then fails to parse. A bad real time
         * therefore gives null instead of falling back to the planned one.
         */
        public Date getDepartureTime(SimpleDateFormat dateFormat) {
            String time = timeReal == null ? timePlanned : timeReal;
            if(time!=null){
                try {
                    return dateFormat.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public boolean hasRealTime() {
            return timeReal != null;
        }

        /**
         * True when at least one of the two strings is set; it does not check that the string
         * parses.
         */
        public boolean hasTime() {
            return timeReal != null || timePlanned != null;
        }
    }

    public static class Data {
        public Monitor[] monitors;
        public TrafficInfo[] trafficInfos;
        public TrafficInfoCategorie[] trafficInfoCategories;
        public Poi[] pois;
        public PoiCategorie[] poiCategories;
    }

    public static class Propertie {
        public String name;
        public String type;
        public String coordName;
        public String municipality;
        public String municipalityId;
        public String title;
        public String gate;
    }

    public static class Geometry {
        public String type;
        public double[] coordinates;
    }

    public static class LocationStop {
        public String type;
        public Propertie properties;
        public Geometry geometry;
    }

    public static class Vehicle {
        public String towards;
        public Boolean realtimeSupported;
        public String type;
        public Boolean trafficjam;
        public Integer linienId;
        public Boolean barrierFree;
    }

    public static class Departure {
        public DepartureTime departureTime;
        public Vehicle vehicle;
    }

    public static class Departures {
        public Departure[] departure;
    }

    public static class Line {
        public Departures departures;
        public String name;
        public String towards;
        public String direction;
        public Boolean realtimeSupported;
        public String platform;
        public String type;
        public Boolean trafficjam;
        public Integer lineId;
        public String richtungsId;
        public Boolean barrierFree;

        /**
         * Line names match after both are trimmed and upper-cased, so " u1 " equals "U1". Only
         * then is towards compared with the internal line's direction through namesMatch with
         * "wien". A null argument or either name missing gives false.
         */
        public boolean eqalsLine(at.valtetia.app.internal.Line line) {
            if(line!=null){
                if(line.lineName!=null && name!=null){
                    if(line.lineName.trim().toUpperCase().equals(name.trim().toUpperCase())){
                        return WienerLinienDepartureClient.namesMatch(towards, line.direction, "wien");
                    }
                }
            }
            return false;
        }
    }

    public static class Monitor {
        public LocationStop locationStop;
        public Line[] lines;
    }

    public static class TrafficInfo {
        public String name;
        public Attribute attributes;
        public String title;
        public String description;
        public Integer refTrafficInfoCategoryId;
        public Integer[] relatedStops;
        public String[] relatedLines;
    }

    public static class Attribute {
        public String ausBis;
        public String towards;
        public String ausVon;
        public String reason;
        public String status;
        public String station;
        public String location;
        public String[] relatedLines;
        public Integer[] relatedStops;
    }

    public static class TrafficInfoCategorie {
        public String name;
        public String title;
        public Integer refTrafficInfoCategoryGroupId;
        public Integer id;
    }

    public static class PoiCategorie {
        public String name;
        public String title;
        public Integer refPoiCategoryGroupId;
        public Integer id;
    }

    public static class Poi {
        public String id;
        public String name;
        public Attribute attributes;
        public String title;
        public String description;
        public Integer refPoiCategoryId;

        /**
         * Falls back to name when id is absent, so two entries with no id and the same name share
         * an identifier. Returns null if both are null.
         */
        public String getId() {
            return id != null ? id : name;
        }
    }

    public static class Message {
        public String value;
        public Integer messageCode;
        public String serverTime;

        /**
         * Returns the parsed serverTime in epoch milliseconds. When serverTime is missing or does
         * not match the format, it returns the device's current time, so callers get a clock value
         * either way.
         */
        public long getTime(SimpleDateFormat dateFormat) {
            if (serverTime != null) {
                try {
                    return dateFormat.parse(serverTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return System.currentTimeMillis();
        }
    }
}
