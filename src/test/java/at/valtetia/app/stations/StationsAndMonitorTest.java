/*
 * Drives the main station list and the departure monitor against the local test server. Before
 * each test a fixed last known GPS location is set, so the list orders stations by distance from
 * it. Tests start MainActivity through TestSupport and wait with TestSupport.waitFor for
 * asynchronous loads. They then read results from list views, from Robolectric shadows of dialogs
 * and started activities, and from the Application's shared state: departureResponse, favourites
 * and line filters. The last test points the provider at a closed port and then removes the
 * network, to reach the error dialogs.
 */
package at.valtetia.app.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import at.nextstop.mannheim.R;
import at.valtetia.app.Application;
import at.valtetia.app.NotificationReceiver;
import at.valtetia.app.TestSupport;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.activities.MonitorActivity;
import at.valtetia.app.database.StationDatabase;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.dialog.AlarmDialog;
import at.valtetia.app.internal.Line;
import at.valtetia.common.dialog.BaseDialog;
import at.valtetia.common.dialog.ListDialog;

@RunWith(RobolectricTestRunner.class)
public class StationsAndMonitorTest {

	/**
	 * Every test reads and changes state on this one Application object, such as provider,
	 * favourites, filters and the last departure response.
	 */
	private final Application app = (Application) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		// The server is started once for the whole class, not once per test.
		TestSupport.startServer();
	}

	@Before
	public void nearStadium() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(49.4791);
		here.setLongitude(8.5019);
		// The station list measures distance from the GPS provider's last known location. The
		// nearest station asserted below therefore depends on these coordinates being set before
		// MainActivity starts.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@After
	public void unpaid() {
	}

	/**
	 * main_list either contains a plain ListView with android.R.id.list or, when that id is
	 * absent, is itself a PullToRefreshListView whose refreshable view holds the rows.
	 */
	private static ListView stationList(MainActivity activity) {
		return activity.findViewById(R.id.main_list).findViewById(android.R.id.list) != null
				? activity.findViewById(android.R.id.list)
				: ((at.valtetia.common.view.listview.PullToRefreshListView) activity.findViewById(R.id.main_list)).getRefreshableView();
	}

	@Test
	public void stationsNearestFirstWithDeparturesFilteredBySearchAndFavourites() {
		MainActivity activity = TestSupport.startMain(null);
		ListView list = stationList(activity);
		// Stations are read from position 1 on, and counts below are written as 1 plus the number
		// of stations, so one row ahead of them is always counted. The wait ends only once the
		// first station has its departures loaded.
		TestSupport.waitFor(() -> ((Station) list.getItemAtPosition(1)).hasDepartues());
		Station nearest = (Station) list.getItemAtPosition(1);
		// The stop nearest the location set in nearStadium must come first.
		assertEquals(1007, nearest.getStopID());
		// The distance from a point to itself must be exactly 0: the delta is 0, so no rounding is
		// tolerated.
		assertEquals("at a stop", 0, at.valtetia.app.internal.GeoPoint.distanceKm(45.0074, 8.46, 45.0074, 8.46), 0);
		// A row lists at most three line strings, however many lines serve the stop.
		assertTrue(nearest.getListLineStrings().size() <= 3);

		// The query "mark" must leave two stations (1 + 2 rows). The query is cleared before the
		// favourites filter is applied, so it does not narrow that list as well.
		activity.stationsViewModel.onQueryTextChange("mark");
		TestSupport.waitFor(() -> list.getCount() == 1 + 2);
		activity.stationsViewModel.onQueryTextChange("");
		// With 1004 starred and only favourites shown, the list holds that single station (1 + 1
		// rows).
		app.setStationFavourite(app.findStationById(1004), true);
		activity.stationsViewModel.onlyShowFavourits(true);
		TestSupport.waitFor(() -> list.getCount() == 1 + 1);
		assertEquals(1004, ((Station) list.getItemAtPosition(1)).getStopID());
		// The favourites filter is switched off again at the end of the test.
		activity.stationsViewModel.onlyShowFavourits(false);
	}

	@Test
	public void rowActionsRouteNavigateFavouriteShare() {
		MainActivity activity = TestSupport.startMain(null);
		ListView list = stationList(activity);
		TestSupport.waitFor(() -> list.getCount() > 3);
		View row = list.getAdapter().getView(1, null, list);
		Station station = (Station) list.getItemAtPosition(1);

		// The favourite button must change both the Station in the list and the stored copy. A
		// fresh StationDatabase on the provider's database must find the same stop marked as
		// favourite.
		row.findViewById(R.id.trip_histroy_action_fav).performClick();
		assertTrue(station.isFavourite());
		StationDatabase stored = new StationDatabase(app, app.provider.getDatabase());
		assertTrue(stored.getStations().stream().anyMatch(s -> s.getStopID() == station.getStopID() && s.isFavourite()));

		// The navigate button starts an activity whose data is a geo: URI.
		row.findViewById(R.id.trip_histroy_action_nav).performClick();
		Intent nav = shadowOf(app).getNextStartedActivity();
		assertTrue(nav.getDataString().startsWith("geo:"));

		// The share button opens a ListDialog. It is dismissed so that it cannot be the latest
		// dialog while the route action is checked.
		row.findViewById(R.id.trip_histroy_action_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ListDialog);
		ShadowDialog.getLatestDialog().dismiss();

		row.findViewById(R.id.trip_histroy_action_route).performClick();
		// The route button moves to the trip page. Idling the main looper for two seconds lets
		// that switch finish before the destination field is read, and the field must then hold
		// the station's name.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(station.getName(), ((TextView) activity.findViewById(R.id.trip_search_destination)).getText().toString());
	}

	/**
	 * Passes the stop id as a string extra, since MonitorActivity reads BUNDLE_STATION_DEPARTURES
	 * as a string. Returns only once at least one departure row has been added, so callers always
	 * get a loaded monitor.
	 */
	private MonitorActivity monitor(long stopId) {
		Intent intent = new Intent(app, MonitorActivity.class).putExtra("BUNDLE_STATION_DEPARTURES", String.valueOf(stopId));
		MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
		LinearLayout rows = activity.findViewById(R.id.dm_list_entry_layout);
		TestSupport.waitFor(() -> rows.getChildCount() > 0);
		return activity;
	}

	@Test
	public void tapOpensTheMonitorWithOneRowPerLine() {
		MainActivity main = TestSupport.startMain(null);
		ListView list = stationList(main);
		TestSupport.waitFor(() -> list.getCount() > 3);
		// Tapping position 1, the first station, must queue a start of MonitorActivity. Its string
		// extra is parsed back to a long for the helper.
		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MonitorActivity.class.getName(), opened.getComponent().getClassName());

		MonitorActivity activity = monitor(Long.parseLong(opened.getStringExtra("BUNDLE_STATION_DEPARTURES")));
		LinearLayout rows = activity.findViewById(R.id.dm_list_entry_layout);
		// A tap on the bottom layout, then a forced update and an idle looper, rebuild the rows
		// before the first row's count text is checked.
		activity.findViewById(R.id.dm_layout_bottom).performClick();
		activity.getMonitorViewModel().doUpdateTask();
		TestSupport.idle();
		// departure times instead of minutes (at night, when the next one is hours away, both show the time)
		TestSupport.findButton(activity, R.string.dm_head_start_time);
		assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.dm_list_text_count)).getText().toString().matches("\\d\\d:\\d\\d"));

		// The favourite menu on the monitor must mark 1007, the nearest station opened above, as
		// favourite.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favourite));
		TestSupport.waitFor(() -> app.findStationById(1007).isFavourite());
	}

	@Test
	public void pageCounterFollowsNextAndPreviousAndStartsAgainForAnotherStop() {
		TestSupport.startMain(null);
		MonitorActivity activity = monitor(1002);
		// The page counter is the second child of the bottom layout and reads "current/total".
		TextView counter = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.dm_layout_bottom)).getChildAt(1);
		// A text of "1/4" becomes "4". More than two pages are required so that the two forward
		// steps below stay inside the range.
		String pages = counter.getText().toString().replaceFirst("^1/", "");
		assertTrue(counter.getText().toString(), Integer.parseInt(pages) > 2);
		// From page 1, two forward steps give "3/4" in that example, and one step back gives
		// "2/4".
		TestSupport.findButton(activity, ">").performClick();
		TestSupport.findButton(activity, ">").performClick();
		assertEquals("3/" + pages, counter.getText().toString());
		TestSupport.findButton(activity, "<").performClick();
		assertEquals("2/" + pages, counter.getText().toString());
		// Requesting another stop on the same monitor must restart the counter at 1. The wait
		// checks the stop id of the shared departureResponse, so it passes only once the new
		// answer has arrived.
		activity.monitorController.handleDepartureRequest(app.findStationById(1001), at.valtetia.app.internal.DepartureResponse.REQUEST_TYPE.NORMAL);
		TestSupport.waitFor(() -> app.departureResponse.station.getStopID() == 1001);
		assertTrue(counter.getText().toString().startsWith("1/"));

		// departures that have left: the first line's row goes, the counter counts only the pages left
		LinearLayout rows = activity.findViewById(R.id.dm_list_entry_layout);
		// shown is taken before the departures are cut, so it can be compared after the update.
		int shown = rows.getChildCount();
		java.util.List<Line> lines = app.departureResponse.station.lines;
		// Vector.setSize truncates each line's departures: the first line keeps none and every
		// other line keeps at most two. The first line's row must therefore vanish, leaving shown
		// - 1 rows, and at most two pages may remain.
		for (Line line : lines)
			line.departures.setSize(line == lines.get(0) ? 0 : Math.min(2, line.departures.size()));
		activity.getMonitorViewModel().doUpdateTask();
		TestSupport.idle();
		assertEquals(shown - 1, rows.getChildCount());
		assertTrue(counter.getText().toString(), Integer.parseInt(counter.getText().toString().replaceFirst("^\\d+/", "")) <= 2);
	}

	@Test
	public void alarmAndFilterNeedAPurchase() {
		TestSupport.startMain(null);
		// Without a purchase, the alarm button shows the buy offer (its title is dialog_buy_title)
		// and the filter button opens no ListDialog.
		MonitorActivity activity = monitor(1001);
		activity.findViewById(R.id.btnAlarm).performClick();
		BaseDialog offer = (BaseDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dialog_buy_title), ((TextView) offer.findViewById(R.id.dialog_title)).getText().toString());
		offer.dismiss();
		activity.findViewById(R.id.btnFilter).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ListDialog);
	}

	@Test
	public void withAPurchaseTheAlarmIsSetAndTheFilterKeptPerStop() throws Exception {
		// Recording the noAdsSku purchase before MainActivity starts unlocks the alarm and the
		// filter for this test.
		InAppBillingService.getInstance(RuntimeEnvironment.getApplication()).recordPurchase(Application.noAdsSku);
		TestSupport.startMain(null);
		MonitorActivity activity = monitor(1001);
		activity.findViewById(R.id.btnAlarm).performClick();
		AlarmDialog alarm = (AlarmDialog) ShadowDialog.getLatestDialog();
		// Frames are run so the alarm dialog is laid out before its btn_two confirms it.
		TestSupport.frames(activity);
		alarm.findViewById(R.id.dialog_btn_two).performClick();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The scheduled alarm's PendingIntent is sent by hand rather than waiting for its time.
		// Idling afterwards lets the notification be posted.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		TestSupport.idle();
		android.app.Notification alarmNotice = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// The notification's content intent must open NotificationReceiver, which forwards to the
		// monitor of stop 1001. Its first action must start a geo: navigation to that stop.
		android.app.Activity tap = Robolectric.buildActivity(NotificationReceiver.class, shadowOf(alarmNotice.contentIntent).getSavedIntent()).create().get();
		assertEquals("1001", shadowOf(tap).getNextStartedActivity().getStringExtra("BUNDLE_STATION_DEPARTURES"));
		android.app.Activity navigate = Robolectric.buildActivity(NotificationReceiver.class, shadowOf(alarmNotice.actions[0].actionIntent).getSavedIntent()).create().get();
		assertTrue(shadowOf(navigate).getNextStartedActivity().getDataString().startsWith("geo:49.4875,8.466"));

		// The filter opens a ListDialog of the stop's lines. The row at position 1 is ticked and
		// btn_two saves the choice.
		activity.findViewById(R.id.btnFilter).performClick();
		ListDialog filter = (ListDialog) ShadowDialog.getLatestDialog();
		ListView lines = filter.listView;
		View first = lines.getAdapter().getView(1, null, lines);
		first.findViewById(R.id.list_dialog_checkbox).performClick();
		filter.findViewById(R.id.dialog_btn_two).performClick();
		Line hidden = app.findStationById(1001).lines.get(0);
		// Either the first line of 1001 is filtered or exactly one line is. Stop 1002 must have no
		// filter at all, which shows the filter is kept per stop.
		assertTrue(app.getLineFilter(app.findStationById(1001)).isLineFiltered(hidden)
				|| app.getLineFilter(app.findStationById(1001)).getNumberOfFilteredLines() == 1);
		assertNull(app.getLineFilter(app.findStationById(1002)));
	}

	@Test
	public void favouriteStationsListTheStarredStopsAndOpenTheirDepartures() {
		MainActivity activity = TestSupport.startMain(null);
		app.setStationFavourite(app.findStationById(1009), true);
		// The favourites fragment is looked up by "FavoritFragment" and shown. Idling for one
		// second lets its view exist before FavouriteStationFragment.getInstance().getView() is
		// read.
		activity.pagerController.fragments.showFragment(activity.pagerController.fragments.findFragment("FavoritFragment"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView favourites = at.valtetia.app.fragments.FavouriteStationFragment.getInstance().getView().findViewById(R.id.fav_station_list);
		TestSupport.waitFor(() -> favourites.getAdapter() != null && favourites.getAdapter().getCount() == 1);
		// This list has no extra leading row: position 0 is the starred stop, and tapping it must
		// open the monitor for 1009.
		favourites.performItemClick(null, 0, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("1009", opened.getStringExtra("BUNDLE_STATION_DEPARTURES"));
	}

	/**
	 * Returns the message text of the latest dialog, or "" when there is no dialog, no message
	 * view or a view that is not a TextView. This lets waitFor poll it without null checks.
	 */
	private static String dialogText() {
		android.app.Dialog latest = ShadowDialog.getLatestDialog();
		View message = latest == null ? null : latest.findViewById(R.id.dialog_message);
		return message instanceof TextView ? ((TextView) message).getText().toString() : "";
	}

	@Test
	public void unknownStopUnservedStopServerDownAndNoNetwork() throws Exception {
		MainActivity activity = TestSupport.startMain(null);
		// Submitting a name that matches no stop must end in a dialog whose message is dm_no_dep.
		activity.stationsViewModel.onQueryTextSubmit("Nowhere");
		TestSupport.waitFor(() -> dialogText().equals(activity.getString(R.string.dm_no_dep)));

		// Stop 1014 gets an answer but no departure rows. The monitor then shows the demo layout
		// instead.
		Intent depot = new Intent(app, MonitorActivity.class).putExtra("BUNDLE_STATION_DEPARTURES", "1014");
		MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, depot).setup().get();
		TestSupport.waitFor(() -> app.departureResponse != null && app.departureResponse.station.getStopID() == 1014);
		assertEquals(0, ((LinearLayout) monitor.findViewById(R.id.dm_list_entry_layout)).getChildCount());
		assertEquals(View.VISIBLE, monitor.findViewById(R.id.dm_list_entry_layout_demo).getVisibility());

		// the provider's server does not answer: the loading dialog closes and the user is told
		int closed;
		// Binding port 0 gets a free port from the system. Closing the socket at the end of the
		// try block leaves nothing listening on it, so requests there fail to connect.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		String down = "http://localhost:" + closed + "/efa/";
		// The provider is replaced by one parsed with Gson, with id 1 and both the server and the
		// backup URL on the closed port. The backup therefore fails as well.
		app.provider = new com.google.gson.Gson().fromJson("{\"id\":1,\"serverurl\":\"" + down + "\",\"serverbackupurl\":\"" + down + "\"}",
				at.valtetia.app.database.beans.Provider.class);
		// The dialog record is reset so that dialogText and getShownDialogs see only the dialogs
		// of this attempt.
		ShadowDialog.reset();
		Robolectric.buildActivity(MonitorActivity.class, depot).setup();
		TestSupport.waitFor(() -> !dialogText().isEmpty());
		// A progress dialog must have been shown and none may still be showing, so loading ended
		// before the no-network message appeared.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof at.valtetia.common.dialog.ProgressDialog));
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof at.valtetia.common.dialog.ProgressDialog && d.isShowing()));
		assertEquals(monitor.getString(R.string.dialog_no_network_msg), dialogText());

		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, handleDepartureRequest must show the no-network dialog at once.
		// It is therefore read without waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		monitor.monitorController.handleDepartureRequest(app.findStationById(1001), at.valtetia.app.internal.DepartureResponse.REQUEST_TYPE.NORMAL);
		assertEquals(monitor.getString(R.string.dialog_no_network_msg),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
	}
}
