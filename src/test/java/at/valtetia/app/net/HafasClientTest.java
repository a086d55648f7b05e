/*
 * Runs the client for provider 2 against the local server, after checking that
 * createNetworkFetcher returns a HafasClient for it. It covers boards, suggestions, nearby stops
 * and trip searches. As in the other client test, each request is answered by a message on the
 * probe whose what code and obj carry the result. Trip searches here name their ends by stop id,
 * and tripNext and tripPrev grow the result rather than replacing it.
 */
package at.valtetia.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import at.valtetia.app.Application;
import at.valtetia.app.TestSupport;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.internal.Segment;
import at.valtetia.app.internal.StationList;
import at.valtetia.app.internal.TripResult;
import at.valtetia.app.net.hafasclient.HafasClient;

@RunWith(RobolectricTestRunner.class)
public class HafasClientTest {

	private TestSupport.Probe probe;
	private AbstractDepartureClient client;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		Application app = (Application) RuntimeEnvironment.getApplication();
		// The provider is set before the client is created, and the instanceof check confirms the
		// client matches it.
		app.setProvider(app.providerDatabase.getProvider(2));
		probe = new TestSupport.Probe();
		client = app.createNetworkFetcher(probe);
		assertTrue(client instanceof HafasClient);
	}

	/**
	 * Same pattern as the other client test's departures helper, with only a stop id set on the
	 * station.
	 */
	private DepartureResponse board(long stopId, int expected) {
		Station s = new Station();
		s.setStopID(stopId);
		client.requestDepartures(s, true, DepartureResponse.REQUEST_TYPE.NORMAL);
		Message m = probe.await(102, 103, 104);
		assertEquals(expected, m.what);
		return (DepartureResponse) m.obj;
	}

	@Test
	public void departureBoard() {
		Station s = board(1002, 102).station;
		// Stop 1002 is served by 1 and S1, and the last line has typeId 6.
		assertEquals("1, S1", s.getLine_numbers());
		assertEquals(6, s.lines.get(s.lines.size() - 1).typeId);
	}

	@Test
	public void boardsRequestedTogetherAllShowTheirDepartures() {
		// the station list asks for the previews of its first rows at once
		for (long id = 1001; id <= 1010; id++) {
			Station s = new Station();
			s.setStopID(id);
			client.requestDepartures(s, true, DepartureResponse.REQUEST_TYPE.NEAREST_STATION);
		}
		for (int i = 0; i < 10; i++) {
			Message m = probe.await(102, 103, 104);
			assertEquals(102, m.what);
			assertTrue(((DepartureResponse) m.obj).station.hasDepartues());
		}
	}

	@Test
	public void boardOfAnUnknownStopIsAnError() {
		// Stop 99 is unknown to the server, giving code 104 and no lines.
		assertNull(board(99, 104).station.lines);
	}

	@Test
	public void stopSuggestionsAndNearbyStops() {
		client.requestByUrl("Market");
		StationList list = (StationList) probe.await(105, 106).obj;
		assertEquals(1, list.stations.size());
		assertEquals(1003, list.stations.get(0).getStopID());
		// The suggestions answer is a single message, and nothing else may be waiting on the probe
		// after it.
		assertTrue(probe.messages.isEmpty());

		// Here the position goes in as doubles with the string pair null, the reverse of the call
		// in the other client test. The answer is 110, with Central Station nearest.
		client.requestByLocation(null, null, 49.4797, 8.4697);
		Message m = probe.await(110, 111);
		assertEquals(110, m.what);
		assertEquals("Central Station", ((StationList) m.obj).stations.get(0).getName());
	}

	private static TripHistory trip(long from, long to) {
		TripHistory t = new TripHistory(2);
		t.setStartID(String.valueOf(from));
		t.setStopID(String.valueOf(to));
		t.setStartType(TripHistory.TYPE_ID);
		t.setStopType(TripHistory.TYPE_ID);
		t.setScheduleTime(System.currentTimeMillis());
		return t;
	}

	@Test
	public void tripSearchWithLaterAndEarlierTrips() {
		client.requestTripHistory(trip(1006, 1009));
		Message m = probe.await(108, 109);
		// On this client a trip search answers with 109, and the result holds three journeys.
		assertEquals(109, m.what);
		TripResult result = (TripResult) m.obj;
		assertEquals(3, result.journeys.size());
		Segment first = result.journeys.get(0).parts.get(0);
		// stop times are absolute times, today or tomorrow
		Calendar departure = Calendar.getInstance();
		departure.setTime(first.stops.get(0).time);
		// A 36-hour bound either way lets a time parsed as tomorrow pass, while a time off by days
		// fails.
		assertTrue(Math.abs(departure.getTimeInMillis() - System.currentTimeMillis()) < 36 * 3600 * 1000L);
		assertTrue(first.stops.get(1).time.after(first.stops.get(0).time));

		client.requestWithStatus(result, "tripNext");
		TripResult more = (TripResult) probe.await(108, 109).obj;
		// tripNext adds three later journeys for six in total. tripPrev on that result adds three
		// earlier ones for nine, the first departing before the original first.
		assertEquals(6, more.journeys.size());
		client.requestWithStatus(more, "tripPrev");
		TripResult all = (TripResult) probe.await(108, 109).obj;
		assertEquals(9, all.journeys.size());
		assertTrue(all.journeys.get(0).getDepartureMillis() < result.journeys.get(0).getDepartureMillis());
	}

	@Test
	public void serverErrorsOfATripSearch() {
		client.requestTripHistory(trip(1006, 99));
		TripResult unknown = (TripResult) probe.await(108, 109).obj;
		// An unknown destination, stop 99, comes back in the result with changeCount 1 and the
		// server's message.
		assertEquals(1, unknown.changeCount);
		assertEquals("destination not found", unknown.message);

		client.requestTripHistory(trip(1006, 1006));
		TripResult none = (TripResult) probe.await(108, 109).obj;
		// When start and destination are the same stop, the result comes back cancelled.
		assertTrue(none.cancelled);

		TripResult lost = new TripResult();
		lost.departureName = "no such context";
		lost.apply(trip(1006, 1009));
		// A result built locally and applied to a trip from 1006 to 1009 is sent with tripNext and
		// answered with code 108.
		client.requestWithStatus(lost, "tripNext");
		assertEquals(108, probe.await(108, 109).what);
	}
}
