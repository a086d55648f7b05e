/*
 * Runs the default network client against the local server and checks what it posts back. It
 * covers departure boards, stop autocomplete, nearby stops, trip searches with earlier and later
 * trips, traffic infos and the station database download. Each test calls a request method and
 * then waits on the probe passed to createNetworkFetcher for a message with one of the listed what
 * codes, reading the result from its obj. setUp starts the server and creates a fresh probe and
 * client per test, so a changed primaryUrl cannot carry over into another test.
 */
package at.valtetia.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

import at.valtetia.app.Application;
import at.valtetia.app.TestSupport;
import at.valtetia.app.database.StationDatabase;
import at.valtetia.app.database.beans.Info;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.Countdown;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.internal.Journey2;
import at.valtetia.app.internal.Line;
import at.valtetia.app.internal.StationList;
import at.valtetia.app.internal.TripResult;
import at.valtetia.app.net.efa.EfaRequest;
import at.valtetia.app.net.efa.StopResponseHandler;
import at.valtetia.app.net.provider.ProviderDatabaseLoader;

@RunWith(RobolectricTestRunner.class)
public class EfaRequestTest {

	private Application app;
	private TestSupport.Probe probe;
	private AbstractDepartureClient client;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = (Application) RuntimeEnvironment.getApplication();
		probe = new TestSupport.Probe();
		// A new client for each test, because one test changes its primaryUrl.
		client = app.createNetworkFetcher(probe);
	}

	private static Station station(long stopId, String name) {
		Station s = new Station();
		s.setStopID(stopId);
		s.setName(name);
		return s;
	}

	/**
	 * Requests departures, takes the next message coded 102, 103 or 104, and fails unless the code
	 * is the expected one. It is only used with 102 and 104, because under 103 the obj is the
	 * request type, not a DepartureResponse.
	 */
	private DepartureResponse departures(Station s, int expected) {
		client.requestDepartures(s, true, DepartureResponse.REQUEST_TYPE.NORMAL);
		Message m = probe.await(102, 103, 104);
		assertEquals(expected, m.what);
		return (DepartureResponse) m.obj;
	}

	@Test
	public void departuresOfAStopWithRealtimeCountdownsAndInfos() {
		DepartureResponse response = departures(station(1001, "Main Square"), 102);
		Station s = response.station;
		assertEquals("Mannheim Main Square", s.getName());
		assertEquals("1, 5, 60", s.getLine_numbers());
		boolean realtime = false;
		// Ors the expired flag over every countdown of every line, so a single set flag passes.
		for (Line line : s.lines)
			for (Countdown c : line.departures)
				realtime |= c.expired;
		assertTrue(realtime);
		// Infos arrive as a separate 301 message after the departures, the first with server id 7.
		Vector<?> infos = (Vector<?>) probe.await(301).obj;
		assertEquals("7", ((Info) infos.get(0)).getServerid());
	}

	@Test
	public void departuresByNameFollowTheSessionOfTheFirstAnswer() {
		Station s = departures(station(0, "Market Hall"), 102).station;
		assertEquals(1013, s.getStopID());
		assertEquals("60", s.getLine_numbers());
	}

	@Test
	public void unknownAmbiguousAndUnservedStopsAreErrors() {
		// Code 104 in three forms. An unknown name leaves lines null, the ambiguous Mark carries
		// two alternative stations, and stop 1014 also comes back with lines null.
		assertNull(departures(station(0, "Nowhere"), 104).station.lines);
		assertEquals(2, departures(station(0, "Mark"), 104).station.getAlternativeStations().size());
		assertNull(departures(station(1014, "Depot"), 104).station.lines);
	}

	@Test
	public void unreachableServerReportsTheRequestType() {
		// Port 1 on localhost is expected to refuse the connection. The failure is 103, with the
		// request type, REFRESH here, as obj.
		client.primaryUrl = "http://localhost:1/";
		client.requestDepartures(station(1001, "Main Square"), true, DepartureResponse.REQUEST_TYPE.REFRESH);
		Message m = probe.await(102, 103, 104);
		assertEquals(103, m.what);
		assertEquals(DepartureResponse.REQUEST_TYPE.REFRESH, m.obj);
	}

	@Test
	public void stopAutocompleteInBothShapes() throws Exception {
		// In the first answer shape, mark gives two stops with 1003 first.
		client.requestByUrl("mark");
		StationList list = (StationList) probe.await(105).obj;
		assertEquals(2, list.stations.size());
		assertEquals(1003, list.stations.get(0).getStopID());

		// Provider 16 answers in the other shape, and a new client is built after the switch.
		// Latitude is held as an integer in millionths of a degree, so 49.479 becomes 49479000.
		app.setProvider(app.providerDatabase.getProvider(16));
		app.createNetworkFetcher(probe).requestByUrl("stadium");
		list = (StationList) probe.await(105).obj;
		assertEquals(1, list.stations.size());
		assertEquals(49479000, list.stations.get(0).getLatitude());

		// a stop whose place has no id is listed as well
		StationList both = new StationList();
		StopResponseHandler.addStations(new org.json.JSONArray("[{\"name\":\"Market\",\"anyType\":\"stop\",\"ref\":{\"placeID\":\"\"}},"
				+ "{\"name\":\"Harbour\",\"anyType\":\"stop\",\"ref\":{\"placeID\":\"5\"}}]"), both);
		assertEquals(2, both.stations.size());
	}

	@Test
	public void nearbyStopsNearestFirst() {
		// The position goes in as strings with the numeric pair left 0. The nearest stop must come
		// first, and more than three are returned.
		client.requestByLocation("49.4875", "8.466", 0, 0);
		StationList list = (StationList) probe.await(110, 111).obj;
		assertEquals("Mannheim Main Square", list.stations.get(0).getName());
		assertTrue(list.stations.size() > 3);
	}

	private static TripHistory trip(String from, String to) {
		TripHistory t = new TripHistory(1);
		t.setStartName(from);
		t.setStopName(to);
		t.setStartType(TripHistory.TYPE_NAME);
		t.setStopType(TripHistory.TYPE_NAME);
		// Schedule time is now, unless a test overrides it as the 14:00 test does.
		t.setScheduleTime(System.currentTimeMillis());
		return t;
	}

	@Test
	public void tripSearchWithEarlierAndLaterTrips() {
		client.requestTripHistory(trip("Central Station", "Hospital"));
		TripResult result = (TripResult) probe.await(108, 109).obj;
		// The names resolve to stops 1002 and 1009, and three journeys come back, the first with
		// two legs.
		assertEquals(1002, result.startStation.getStopID());
		assertEquals(1009, result.stopStation.getStopID());
		assertEquals(3, result.journeys.size());
		Journey2 first = result.journeys.get(0);
		assertEquals(2, first.parts.size());
		// each stop of a leg once
		assertEquals(first.parts.get(0).lineIndex + 1, first.parts.get(0).stations.size());

		// tripNext is sent with the first result. The note echoes the status, and the first later
		// trip departs after the third original one.
		client.requestWithStatus(result, "tripNext");
		TripResult later = (TripResult) probe.await(108, 109).obj;
		assertEquals("tripNext", later.note);
		assertTrue(later.journeys.get(0).getDepartureMillis() > result.journeys.get(2).getDepartureMillis());

		// tripPrev is also sent with the original result, and its last journey must depart before
		// the first later trip.
		client.requestWithStatus(result, "tripPrev");
		TripResult earlier = (TripResult) probe.await(108, 109).obj;
		assertTrue(earlier.journeys.lastElement().getDepartureMillis() < later.journeys.get(0).getDepartureMillis());
	}

	@Test
	public void aLaterDepartureThatArrivesAsEarlyIsTheFirstTrip() {
		TripHistory trip = trip("Water Tower", "Airport");
		// Fixes the schedule at 14:00 today so departure minutes can be compared exactly.
		java.util.Calendar at = java.util.Calendar.getInstance();
		at.set(java.util.Calendar.HOUR_OF_DAY, 14);
		at.set(java.util.Calendar.MINUTE, 0);
		at.set(java.util.Calendar.SECOND, 0);
		at.set(java.util.Calendar.MILLISECOND, 0);
		trip.setScheduleTime(at.getTimeInMillis());
		client.requestTripHistory(trip);
		Journey2 first = ((TripResult) probe.await(108, 109).obj).journeys.get(0);
		// 14:06 -> 14:27 is offered only if the later tram 1, then S1, is missed (the app keeps the minute)
		long minute = at.getTimeInMillis() / 60000;
		// Minutes are counted since the epoch. If 14:00 is minute M, the first trip must leave at
		// M+16 and reach its last leg's last stop at M+27.
		assertEquals(minute + 16, first.getDepartureMillis() / 60000);
		assertEquals(minute + 27, first.parts.lastElement().stops.lastElement().time.getTime() / 60000);
	}

	@Test
	public void tripWithAnUnknownDestinationIsAnError() {
		client.requestTripHistory(trip("Main Square", "Nowhere"));
		TripResult result = (TripResult) probe.await(108, 109).obj;
		assertTrue(result.hasErrors);
		// An unknown destination sets hasErrors and puts -8011 in selectedIndex, with no journeys
		// and no warnings.
		assertEquals(-8011, result.selectedIndex);
		assertTrue(result.journeys.isEmpty());
		assertFalse(result.hasWarnings);
	}

	@Test
	public void trafficInfos() {
		client.startRequests();
		Vector<?> infos = (Vector<?>) probe.await(301, 302).obj;
		assertEquals(2, infos.size());
		Info works = (Info) infos.get(0);
		assertEquals("Tram 5: works at Water Tower", works.getTitle());
		assertEquals("5", works.getAffectedlines());
		assertTrue(works.isAvailable());
	}

	@Test
	public void stationDatabaseDownload() {
		// The loader for provider 3 posts 101 once it is done. The stations_realtime.db file then
		// holds 14 stations, and stop 1001 has rbl numbers 4101.
		new ProviderDatabaseLoader(app, probe, app.providerDatabase.getProvider(3)).start();
		assertNotNull(probe.await(101));
		StationDatabase db = new StationDatabase(app, "stations_realtime.db");
		assertEquals(14, db.getStations().size());
		assertEquals("4101", db.getRealTimeRbl(1001).getRblNums());
		db.close();
	}
}
