/*
 * Maps one row of the providers table through ORMLite: each annotated field is a column, id is the
 * primary key, and the getters only hand out what was loaded. Coordinates are kept as micro-degree
 * ints and turned into a GeoPoint on demand. Distance is the one value kept only in memory and
 * changed after loading, and equality and hashing follow the id alone.
 */
package at.valtetia.app.database.beans;

import at.valtetia.app.internal.GeoPoint;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A transit provider: its servers, the station database file, its line plans and where it is.
 * Server URLs end in '/', because request paths are appended to them.
 */
@DatabaseTable(tableName = "providers")
public class Provider {

	/**
	 * Primary key, given by the data rather than generated by ORMLite; equals and hashCode rest on
	 * it alone.
	 */
	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String company;

	@DatabaseField
	private String serverurl;

	@DatabaseField
	private String serverbackupurl;

	/** API key (HAFAS accessId). */
	@DatabaseField
	private String key;

	@DatabaseField
	private String encoding;

	/** HAFAS query path; set only for HAFAS providers. */
	@DatabaseField
	private String query;

	/** File name of the station database, appended to the provider URL. */
	@DatabaseField
	private String database;

	/** Base URL of the realtime API; set only for realtime providers. */
	@DatabaseField
	private String realtimeapi;

	/** Semicolon-separated file names of the line plans. */
	@DatabaseField
	private String plan;

	@DatabaseField
	private String taxinumber;

	/**
	 * Boxed, so an empty column reads as null rather than false, unlike the primitive smsticket.
	 */
	@DatabaseField
	private Boolean visible;

	@DatabaseField
	private boolean smsticket;

	/** Micro-degrees (degrees x 1E6). */
	@DatabaseField
	private int latitude;

	@DatabaseField
	private int longitude;

	/** Distance to the user in metres, set by the provider picker; not stored. */
	private transient int distance = Integer.MAX_VALUE;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCompany() {
		return company;
	}

	public String getServerurl() {
		return serverurl;
	}

	public String getServerBackupUrl() {
		return serverbackupurl;
	}

	public String getKey() {
		return key;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getQuery() {
		return query;
	}

	public String getDatabase() {
		return database;
	}

	public String getRealtimeapi() {
		return realtimeapi;
	}

	public String getPlan() {
		return plan;
	}

	public String getTaxinumber() {
		return taxinumber;
	}

	public Boolean getVisible() {
		return visible;
	}

	public boolean isSMSTicketAvailable() {
		return smsticket;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	/**
	 * Builds a new GeoPoint on each call from the stored micro-degrees, e.g. a latitude of
	 * 49500000 stands for 49.5 degrees.
	 */
	public GeoPoint getLocation() {
		return new GeoPoint(latitude, longitude);
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Only two providers with the same non-null id are equal; a provider whose id is null equals
	 * no other provider.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Provider && id != null && id.equals(((Provider) o).id);
	}

	/**
	 * Zero for a null id, so the hash agrees with equals.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
