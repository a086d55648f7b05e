/*
 * Persists one remembered trip search as an ORMLite row in table triphistory. Each row holds a
 * provider, a start and a stop endpoint, each given by name, id or position, plus the search
 * options and times. Positions are kept as integers in millionths of a degree and turned into
 * degrees and fixed five-decimal strings for display, or into coordinate strings that end in a
 * localized label. Identity for equals and hashCode rests on provider and endpoints only, so a
 * repeated search matches its stored row and takeSettings can copy options between such entries.
 * switchStartStop swaps the endpoints, and compareTo orders entries by schedule time.
 */
package at.valtetia.app.database.beans;

import android.annotation.SuppressLint;
import android.content.Context;

import at.nextstop.mannheim.R;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

@DatabaseTable(tableName = "triphistory")
public class TripHistory implements Serializable, Comparable<TripHistory> {

    private static final long serialVersionUID = 1L;

    /**
     * Column name of providerId, shared with the field annotation below so queries can filter on
     * the provider with the same string.
     */
    public static final String PROVIDER_ID = "providerid";

    /**
     * Values for startType and stopType that tell which endpoint fields hold the location: TYPE_ID
     * and TYPE_NAME are shown by name, TYPE_POSITION by its integer coordinates, and
     * TYPE_UNAVAILABLE marks an unset endpoint.
     */
    public static final int TYPE_UNAVAILABLE = -1;
    public static final int TYPE_ID = 1;
    public static final int TYPE_NAME = 2;
    public static final int TYPE_POSITION = 3;

    /**
     * Assigned by the database on insert; stays null on an entry that was never stored.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(columnName = TripHistory.PROVIDER_ID)
    private Integer providerId;

    @DatabaseField
    private String startName;

    @DatabaseField
    private String stopName;

    @DatabaseField
    private String startID;

    @DatabaseField
    private String stopID;

    /**
     * Coordinates in millionths of a degree, e.g. 48208176 for 48.208176 degrees; the Grad getters
     * divide by one million.
     */
    @DatabaseField
    private int startLatitude;

    @DatabaseField
    private int startLongitude;

    @DatabaseField
    private int stopLatitude;

    @DatabaseField
    private int stopLongitude;

    /**
     * An unset start keeps TYPE_UNAVAILABLE, which makes getDialogString return just a dash.
     */
    @DatabaseField
    private int startType = TripHistory.TYPE_UNAVAILABLE;

    @DatabaseField
    private int stopType = TripHistory.TYPE_UNAVAILABLE;

    /**
     * Defaults to the creation time in milliseconds; a row loaded by ORMLite is built with the
     * no-argument constructor first, so the stored value then replaces this default.
     */
    @DatabaseField
    private long lastTime = System.currentTimeMillis();

    @DatabaseField
    private long scheduleTime;

    @DatabaseField
    private boolean isTimeDeparture = true;

    @DatabaseField
    private boolean isFoot = true;

    @DatabaseField
    private boolean isFastest = true;

    @DatabaseField
    private boolean isFavorite;

    /**
     * ORMLite builds rows read from the table with this no-argument constructor; providerId stays
     * null, which getProviderId reports as -1.
     */
    @SuppressWarnings("unused")
    public TripHistory() {
    }

    public TripHistory(int providerId) {
        this();
        this.providerId = providerId;
    }

    /**
     * Covers exactly the fields compared in equals, so equal entries hash alike. The id, times,
     * search options and the favorite flag are left out.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null fields add 0, matching the null-safe comparisons in equals.
        result = prime * result + (providerId == null ? 0 : providerId.hashCode());
        result = prime * result + (startID == null ? 0 : startID.hashCode());
        result = prime * result + startLatitude;
        result = prime * result + startLongitude;
        result = prime * result + (startName == null ? 0 : startName.hashCode());
        result = prime * result + startType;
        result = prime * result + (stopID == null ? 0 : stopID.hashCode());
        result = prime * result + stopLatitude;
        result = prime * result + stopLongitude;
        result = prime * result + (stopName == null ? 0 : stopName.hashCode());
        result = prime * result + stopType;
        return result;
    }

    /**
     * Two entries are equal when provider and endpoints match, so a new search equals the stored
     * row of the same trip.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match rather than instanceof, so a subclass instance never equals a plain
        // TripHistory and the check stays symmetric.
        if (getClass() != obj.getClass())
            return false;
        TripHistory other = (TripHistory) obj;
        // Two null provider ids count as equal; the same null-safe pattern repeats for the ids and
        // names below.
        if (providerId == null) {
            if (other.providerId != null)
                return false;
        } else if (!providerId.equals(other.providerId))
            return false;
        if (startID == null) {
            if (other.startID != null)
                return false;
        } else if (!startID.equals(other.startID))
            return false;
        if (startLatitude != other.startLatitude)
            return false;
        if (startLongitude != other.startLongitude)
            return false;
        if (startName == null) {
            if (other.startName != null)
                return false;
        } else if (!startName.equals(other.startName))
            return false;
        if (startType != other.startType)
            return false;
        if (stopID == null) {
            if (other.stopID != null)
                return false;
        } else if (!stopID.equals(other.stopID))
            return false;
        if (stopLatitude != other.stopLatitude)
            return false;
        if (stopLongitude != other.stopLongitude)
            return false;
        if (stopName == null) {
            if (other.stopName != null)
                return false;
        } else if (!stopName.equals(other.stopName))
            return false;
        if (stopType != other.stopType)
            return false;
        return true;
    }

    public int getProviderId() {
        // Unboxes the nullable column and returns -1 for entries built without a provider, such as
        // those from the no-argument constructor.
        return providerId == null ? -1 : providerId;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public String getStartID() {
        return startID;
    }

    public void setStartID(String startId) {
        startID = startId;
    }

    public String getStopID() {
        return stopID;
    }

    public void setStopID(String stopId) {
        stopID = stopId;
    }

    public int getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(int startLatitude) {
        this.startLatitude = startLatitude;
    }

    public int getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(int startLongitude) {
        this.startLongitude = startLongitude;
    }

    public int getStopLatitude() {
        return stopLatitude;
    }

    public void setStopLatitude(int stopLatitude) {
        this.stopLatitude = stopLatitude;
    }

    public int getStopLongitude() {
        return stopLongitude;
    }

    public void setStopLongitude(int stopLongitude) {
        this.stopLongitude = stopLongitude;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public int getStopType() {
        return stopType;
    }

    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(long scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public boolean isTimeDeparture() {
        return isTimeDeparture;
    }

    public void setTimeDeparture(boolean isTimeDeparture) {
        this.isTimeDeparture = isTimeDeparture;
    }

    public boolean isFoot() {
        return isFoot;
    }

    public void setFoot(boolean isFoot) {
        this.isFoot = isFoot;
    }

    public boolean isFastest() {
        return isFastest;
    }

    public void setFastest(boolean isFastest) {
        this.isFastest = isFastest;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * creates a string for the dialog options out of a trip search object
     * 
     * @return the dialog string
     */
    public String getDialogString() {
        // Result for an unset start; the stop is not looked at in that case.
        String routeType = "-";
        if (getStartType() == TripHistory.TYPE_UNAVAILABLE) {
            return routeType;
        }
        StringBuilder sb = new StringBuilder();
        // Id and name endpoints show their name, position endpoints their raw micro-degree pair.
        // Any other type adds nothing, so an unset stop leaves "A - " with a trailing separator.
        // Example: start name "A" and a position stop 48208176/16372084 give "A -
        // 48208176:16372084".
        switch (getStartType()) {
            case TripHistory.TYPE_ID:
            case TripHistory.TYPE_NAME:
                sb.append(getStartName());
                break;
            case TripHistory.TYPE_POSITION:
                sb.append(getStartLatitude() + ":" + getStartLongitude());
                break;
        }
        sb.append(" - ");
        switch (getStopType()) {
            case TripHistory.TYPE_ID:
            case TripHistory.TYPE_NAME:
                sb.append(getStopName());
                break;
            case TripHistory.TYPE_POSITION:
                sb.append(getStopLatitude() + ":" + getStopLongitude());
                break;
        }
        routeType = sb.toString();
        return routeType;
    }

    /**
     * returns the latitude of the selected start station in grad
     * 
     * @return latitude
     */
    public double getStartLatitudeGrad() {
        // Divides the micro-degree integer by one million, e.g. 48208176 gives 48.208176.
        return (double) getStartLatitude() / 1E6;
    }

    /**
     * returns the longitude of the selected start station in grad
     * 
     * @return longitude
     */
    public double getStartLongitudeGrad() {
        return (double) getStartLongitude() / 1E6;
    }

    /**
     * returns the latitude of the selected destination station in grad
     * 
     * @return latitude
     */
    public double getStopLatitudeGrad() {
        return (double) getStopLatitude() / 1E6;
    }

    /**
     * returns the longitude of the selected destination station in grad
     * 
     * @return longitude
     */
    public double getStopLongitudeGrad() {
        return (double) getStopLongitude() / 1E6;
    }

    /**
     * returns a string containing the given position
     * 
     * @param grad
     * @return string
     */
    @SuppressLint("NewApi")
    public static String getPositionAsString(double grad) {
        DecimalFormat df = new DecimalFormat();
        // English symbols make the decimal separator a dot whatever the device locale; the replace
        // after formatting also turns any comma into a dot.
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));
        // Equal minimum and maximum pin the output to exactly five decimals, e.g. 16.3 gives
        // "16.30000" and 48.208176 rounds to "48.20818".
        df.setMaximumFractionDigits(5);
        df.setMinimumFractionDigits(5);
        String latitude = df.format(grad);
        return latitude.replace(",", ".");
    }

    public String getStartCoordinateString(Context ctx) {
        String start = getPositionAsString(getStartLatitudeGrad());
        // Longitude comes first, then latitude, the WGS84 format tag and the localized start
        // label, e.g. "16.37208:48.20818:WGS84[DD.ddddd]:" followed by the label text.
        return getPositionAsString(getStartLongitudeGrad()) + ":"
                + start + ":WGS84[DD.ddddd]:"
                + ctx.getString(R.string.trip_search_start);
    }

    public String getStopCoordinateString(Context ctx) {
        String stop = getPositionAsString(getStopLatitudeGrad());
        // Same layout as the start string, ending with the destination label instead.
        return getPositionAsString(getStopLongitudeGrad()) + ":"
                + stop + ":WGS84[DD.ddddd]:"
                + ctx.getString(R.string.trip_search_destination);
    }

    /**
     * switches the start and stop value of the search object
     */
    public void switchStartStop() {
        String name = startName;
        String id = startID;
        // Start values are held in temporaries before the stop values overwrite them. Because
        // equals and hashCode read these fields, an entry held in a hash-based collection is not
        // found under its new hash after the swap.
        Integer latitude = startLatitude;
        Integer longitude = startLongitude;
        Integer type = startType;

        startName = stopName;
        startID = stopID;
        startLatitude = stopLatitude;
        startLongitude = stopLongitude;
        startType = stopType;

        stopName = name;
        stopID = id;
        stopLatitude = latitude;
        stopLongitude = longitude;
        stopType = type;
    }

    public void takeSettings(TripHistory history) {
        // Copies only the times and search options. Endpoints, provider, id and favorite flag stay
        // as they are, so this entry keeps the identity that equals uses.
        setLastTime(history.getLastTime());
        setFastest(history.isFastest);
        setFoot(history.isFoot);
        setScheduleTime(history.getScheduleTime());
        setTimeDeparture(history.isTimeDeparture);
    }

    @Override
    public int compareTo(TripHistory n2) {
        // Orders ascending by schedule time, earliest first. Endpoints are not compared, so two
        // different trips with the same schedule time compare as 0 even though equals is false.
        if (this.scheduleTime < n2.scheduleTime) {
            return -1;
        }
        return this.scheduleTime == n2.scheduleTime ? 0 : 1;
    }
}
