/*
 * Exercises the SQLite-backed databases under Robolectric. It covers the shipped provider list,
 * saving a station with its favourite flag, and the trip histories, infos and line filters kept in
 * the trips database. Most checks write through one database object and then read back through a
 * new one opened on the same file name, so they test what reached the file rather than what an
 * object holds. Inserts that repeat an existing entry are expected to return false, while updates
 * and deletes return true.
 */
package at.valtetia.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import at.valtetia.app.database.beans.Info;
import at.valtetia.app.database.beans.LineFilter;
import at.valtetia.app.database.beans.Provider;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.Line;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * Robolectric's application context. Every database below is opened on it by file name, so
	 * objects created with the same name within a test see the same rows.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void shippedProvidersLoad() {
		// The shipped providers file must hold exactly four providers. Provider id 2 is read back
		// with its query path, a server URL ending in a slash, and the visible flag set.
		List<Provider> providers = new ProviderDatabase(context, "providers.db").getProviders();
		assertEquals(4, providers.size());
		Provider hafas = new ProviderDatabase(context, "providers.db").getProvider(2);
		assertEquals("query.exe", hafas.getQuery());
		assertTrue(hafas.getServerurl().endsWith("/"));
		assertTrue(hafas.getVisible());
	}

	@Test
	public void favouriteSurvivesSaveAndReload() {
		StationDatabase db = new StationDatabase(context, "stations.db");
		Station station = new Station();
		station.setName("Main Square");
		station.setStopID(1001);
		// The saved station is read back rather than reusing the local object. The second save
		// then updates the stored row instead of adding another, which is why the reload expects
		// exactly one row.
		assertTrue(db.saveStation(station));
		Station stored = db.getStations().get(0);
		stored.setfavourite(true);
		assertTrue(db.saveStation(stored));
		// Closing before reopening makes the reload go through a new database object, so the
		// favourite flag has to come from the file.
		db.close();

		List<Station> reloaded = new StationDatabase(context, "stations.db").getStations();
		assertEquals(1, reloaded.size());
		assertTrue(reloaded.get(0).isFavourite());
	}

	/**
	 * Builds a search for provider 1 with both ends given by name. Two calls with the same names
	 * describe the same search.
	 */
	private static TripHistory search(String from, String to) {
		TripHistory trip = new TripHistory(1);
		trip.setStartName(from);
		trip.setStopName(to);
		trip.setStartType(TripHistory.TYPE_NAME);
		trip.setStopType(TripHistory.TYPE_NAME);
		return trip;
	}

	@Test
	public void repeatedSearchIsStoredOnceAndDeletedOneIsGone() {
		TripDatabase db = new TripDatabase(context, "trips.db");
		assertTrue(db.addTripHistory(search("Main Square", "Station A")));
		TripHistory again = search("Main Square", "Station A");
		again.setFastest(false);
		// Same start and stop names as the first search, only with fastest switched off.
		// addTripHistory returns false, so this counts as a repeat rather than a new entry.
		assertFalse(db.addTripHistory(again));
		// The reversed direction is a different search and is stored, which leaves two rows.
		assertTrue(db.addTripHistory(search("Station A", "Main Square")));

		List<TripHistory> stored = new TripDatabase(context, "trips.db").getTripHistories(1);
		assertEquals(2, stored.size());
		assertFalse(stored.get(0).isFastest());

		// Deleting one of the two rows leaves one, and the count is checked through a fresh
		// database object.
		assertTrue(db.deleteTripHistory(stored.get(0)));
		assertEquals(1, new TripDatabase(context, "trips.db").getTripHistories(1).size());
	}

	@Test
	public void infosAndLineFiltersRoundTrip() {
		TripDatabase db = new TripDatabase(context, "trips.db");
		Info info = new Info();
		info.setProviderid(3);
		info.setServerid("7");
		info.setTitle("Works");
		info.setCreationtime(new Date());
		assertTrue(db.addInfo(info));
		Info same = new Info();
		same.setProviderid(3);
		same.setServerid("7");
		// A second info with the same provider id and server id is refused even though it has no
		// title or creation time.
		assertFalse(db.addInfo(same));
		assertEquals(1, db.getInfos(3).size());
		// getInfos filters by provider id, and provider 1 has none.
		assertEquals(0, db.getInfos(1).size());
		Info stored = db.getInfos(3).get(0);
		stored.setDeleted(true);
		// Setting deleted and updating keeps the row, since getInfos(3) still returns it, but
		// makes isAvailable false.
		assertTrue(db.updateInfo(stored));
		assertFalse(db.getInfos(3).get(0).isAvailable());

		Station station = new Station();
		station.setStopID(1001);
		Line line = new Line();
		line.lineName = "5";
		line.direction = "North";
		// The filter is tied to the station's stop id. Asking for another stop id gives null, not
		// an empty filter.
		LineFilter filter = LineFilter.createFromStation(station);
		filter.addLine(line);
		assertTrue(db.addLineFilter(filter));
		assertNull(db.getLineFilter(1002));
		LineFilter read = new TripDatabase(context, "trips.db").getLineFilter(1001);
		assertTrue(read.isLineFiltered(line));
		read.removeLine(line);
		// After removing its only line and updating, stop 1001 still has a filter, now with zero
		// lines.
		assertTrue(db.updateLineFilter(read));
		assertEquals(0, db.getLineFilter(1001).getNumberOfFilteredLines());
	}
}
