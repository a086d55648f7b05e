/*
 * Runs one provider's realtime departure client against the local test server and reads its
 * results through a TestSupport.Probe. setUp loads that provider's database and waits for the
 * loader to finish. Only then does it select the provider and create the client, which must be a
 * WienerLinienDepartureClient. Each test triggers a request, then blocks on the probe until a
 * message with one of the expected what codes arrives, and checks its obj.
 */
package at.valtetia.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import at.valtetia.app.Application;
import at.valtetia.app.TestSupport;
import at.valtetia.app.database.beans.Info;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.Countdown;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.internal.Line;
import at.valtetia.app.net.provider.ProviderDatabaseLoader;
import at.valtetia.app.net.wienerlinien.WienerLinienDepartureClient;

@RunWith(RobolectricTestRunner.class)
public class RealtimeClientTest {

	private TestSupport.Probe probe;
	private AbstractDepartureClient client;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		Application app = (Application) RuntimeEnvironment.getApplication();
		probe = new TestSupport.Probe();
		// The loader runs on its own thread and reports to the probe. Awaiting 101 blocks until it
		// is done, so the provider is selected only once its database is loaded.
		new ProviderDatabaseLoader(app, probe, app.providerDatabase.getProvider(3)).start();
		probe.await(101);
		app.setProvider(app.providerDatabase.getProvider(3));
		// The probe is handed to the client as the receiver of its messages, which is what lets
		// every result below be awaited on it.
		client = app.createNetworkFetcher(probe);
		assertTrue(client instanceof WienerLinienDepartureClient);
	}

	@Test
	public void departuresJoinTheRealtimeMonitor() {
		Station s = new Station();
		s.setStopID(1004);
		s.setName("Water Tower");
		client.requestDepartures(s, true, DepartureResponse.REQUEST_TYPE.NORMAL);
		// await returns whichever of 102, 103 or 104 comes first. Requiring 102 fails the test
		// when the request ended in either of the other two ways.
		Message m = probe.await(102, 103, 104);
		assertEquals(102, m.what);
		Station station = ((DepartureResponse) m.obj).station;
		// the monitor's lines are the EFA lines: no line is added twice
		assertEquals(4, station.lines.size());
		boolean barrierFree = false;
		for (Line line : station.lines)
			for (Countdown c : line.departures)
				barrierFree |= c.marked;
		assertTrue(barrierFree);
	}

	@Test
	public void aFailureWithoutItsStopOrAnswerStillEndsTheRequest() {
		((WienerLinienDepartureClient) client).notifyDeparturesFailed(null, DepartureResponse.REQUEST_TYPE.REFRESH, null);
		// A failure with a null stop and a null answer must still post 103, carrying the request
		// type (REFRESH here) as obj.
		assertEquals(DepartureResponse.REQUEST_TYPE.REFRESH, probe.await(103).obj);
		// A null error is accepted and still ends in a 104 message.
		client.sendDepartureError(null);
		probe.await(104);
	}

	@Test
	public void trafficInfosAndNews() {
		client.startRequests();
		List<Info> infos = new ArrayList<>();
		// Two messages are awaited, each either 301 or 302, and their Vector payloads are pooled.
		// Four infos come back in all, and exactly one of them has type 700.
		for (int i = 0; i < 2; i++)
			infos.addAll((Vector<Info>) probe.await(301, 302).obj);
		assertEquals(4, infos.size());
		int lifts = 0;
		for (Info info : infos)
			if (info.getType() == 700)
				lifts++;
		assertEquals(1, lifts);
	}
}
