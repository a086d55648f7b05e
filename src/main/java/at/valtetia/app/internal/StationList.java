package at.valtetia.app.internal;

import at.valtetia.app.database.beans.Station;

import java.util.Vector;

/**
 * A wrapper for a Collection of Station Objects.
 */
public final class StationList {
	
	/**
	 * Created non-null. addStation appends without checking for null or duplicates.
	 */
	public Vector<Station> stations = new Vector<Station>();

	public StationList() {
	}
	
	public void addStation(Station station) {
		stations.add(station);
	}
	
}
