/*
 * Drives the trip planner end to end against the local test server. Start and destination are
 * typed on MainActivity's first page, a search is run, and the test follows the queued intents
 * into RouteOverviewActivity and RouteActivity. Robolectric does not launch started activities, so
 * each test takes the queued Intent from the shadow and builds the next activity from it. Results
 * are read from app.locationTracker, which holds the last tripResponse and the selected trip, and
 * from the trip histories stored in app.database.
 */
package at.valtetia.app.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import at.valtetia.app.TestSupport;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.activities.RouteActivity;
import at.valtetia.app.activities.RouteOverviewActivity;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.Journey2;
import at.valtetia.app.view.pager.ValteTiaViewPager;
import at.valtetia.common.dialog.BaseDialog;
import at.valtetia.common.dialog.ListDialog;

@RunWith(RobolectricTestRunner.class)
public class TripPlannerTest {

	private final Application app = (Application) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	/** Types into a trip field, first clearing it with its clear button as a user does. */
	private static void type(MainActivity activity, int field, String text) {
		// The clear button is hit only when the field already holds text. An ACTION_UP two pixels
		// from the right edge and five from the top lands on it, with down time and event time
		// both set to now.
		TextView input = activity.findViewById(field);
		if (input.getText().length() > 0) {
			long t = android.os.SystemClock.uptimeMillis();
			input.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, input.getWidth() - 2, 5, 0));
		}
		input.setText(text);
	}

	private static void fill(MainActivity activity, String from, String to) {
		// The page switch is given a second of looper time to settle before the fields are looked
		// up and typed into.
		activity.showPage(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		type(activity, R.id.trip_search_start, from);
		type(activity, R.id.trip_search_destination, to);
	}

	/**
	 * Takes the queued intent off the shadow, so the wait in the next search cannot pass on an
	 * intent left over from this one.
	 */
	private static Intent search(MainActivity activity, String from, String to) {
		fill(activity, from, to);
		activity.findViewById(R.id.btnSearch).performClick();
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void searchListsJourneysPagesAndOpensTheRouteDetail() {
		MainActivity activity = TestSupport.startMain(null);
		Intent overview = search(activity, "Central Station", "Hospital");
		assertEquals(RouteOverviewActivity.class.getName(), overview.getComponent().getClassName());
		// a stop found in the list is stored with its place ("Central Station, Mannheim"), a typed name as typed
		assertTrue(app.tripHistories.get(0).getStartName().startsWith("Central Station"));

		// The overview screen is built and resumed from the queued intent, then reads the response
		// the search stored in app.locationTracker.
		RouteOverviewActivity screen = Robolectric.buildActivity(RouteOverviewActivity.class, overview).setup().resume().get();
		ListView list = screen.findViewById(R.id.trip_listview);
		// The first answer holds three journeys, and the action bar title starts with that count.
		assertEquals(3, app.locationTracker.tripResponse.journeys.size());
		assertTrue(screen.getSupportActionBar().getTitle().toString().startsWith("3"));
		long firstBefore = app.locationTracker.tripResponse.journeys.firstElement().getDepartureMillis();

		// later, then earlier journeys join the list
		TestSupport.findButton(screen, R.string.trip_later).performClick();
		// "later" adds three journeys (6) and "earlier" adds three more (9). The first journey
		// must then depart before the first one recorded above.
		TestSupport.waitFor(() -> app.locationTracker.tripResponse.journeys.size() == 6);
		TestSupport.findButton(screen, R.string.trip_earlier).performClick();
		TestSupport.waitFor(() -> app.locationTracker.tripResponse.journeys.size() == 9);
		assertTrue(app.locationTracker.tripResponse.journeys.firstElement().getDepartureMillis() < firstBefore);
		assertTrue(screen.getSupportActionBar().getTitle().toString().startsWith("9"));

		// a tap on a journey opens its legs and its map
		View row = list.getAdapter().getView(0, null, list);
		// Tapping the trip layout of row 0 must queue RouteActivity, which is built from that
		// intent.
		row.findViewById(R.id.trip_layout_trips).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), detail.getComponent().getClassName());
		RouteActivity route = Robolectric.buildActivity(RouteActivity.class, detail).setup().get();
		ValteTiaViewPager pager = route.findViewById(R.id.pager);
		// The pager has two pages, and showMap moves it to page 1 once frames have run.
		assertEquals(2, pager.getAdapter().getCount());
		Journey2 journey = app.locationTracker.trip;
		// The title must contain the departure time of app.locationTracker.trip, the journey the
		// tap selected.
		assertTrue(route.getSupportActionBar().getTitle().toString().contains(journey.getDepartureTime(route)));
		ListView legs = route.findViewById(R.id.trip_listview);
		// The legs list uses a HeaderViewListAdapter, so header rows can make its count exceed the
		// number of parts.
		assertTrue(legs.getAdapter().getCount() >= journey.parts.size());
		route.showMap();
		TestSupport.frames(route);
		assertEquals(1, pager.getCurrentItem());

		// share: text and the screenshot
		route.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
		// The share intent's EXTRA_TEXT must name the start stop.
		Intent share = shadowOf(route).getNextStartedActivity();
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Central Station"));

		// a leg's recycled row shows the kind of leg it is given: a walk its target, a taxi its name
		android.widget.Adapter rows = ((android.widget.HeaderViewListAdapter) legs.getAdapter()).getWrappedAdapter();
		// The row made here is passed back as convertView after part 1's transportType changes.
		// With 5 its destination text must start with trip_detail_dest, and with 4 its first line
		// layout must be visible. Together these check that a recycled row is rebound to the new
		// type.
		View legRow = rows.getView(1, null, legs);
		journey.parts.get(1).transportType = 5;
		rows.getView(1, legRow, legs);
		assertTrue(((TextView) legRow.findViewById(R.id.trip_entry_detail_destination)).getText().toString()
				.startsWith(route.getString(R.string.trip_detail_dest)));
		journey.parts.get(1).transportType = 4;
		rows.getView(1, legRow, legs);
		assertEquals(View.VISIBLE, legRow.findViewById(R.id.trip_entry_line_first_layout).getVisibility());
	}

	@Test
	public void aNameTypedOverTheFoundStartIsLookedUpAgain() {
		MainActivity activity = TestSupport.startMain(null);
		search(activity, "Central Station", "Hospital");
		((TextView) activity.findViewById(R.id.trip_search_start)).setText("Harbour");
		// The start field is overwritten directly, with no clear, and the search must look
		// "Harbour" up again instead of keeping the stop found before: the start becomes 1006.
		activity.findViewById(R.id.btnSearch).performClick();
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(1006, app.locationTracker.tripResponse.startStation.getStopID());
	}

	@Test
	public void aSearchForOtherStopsAddsAHistoryEntryARepeatedOneReusesIt() {
		MainActivity activity = TestSupport.startMain(null);
		search(activity, "University", "Hospital");
		// The search button is pressed again with Harbour to Stadium still in the fields. Two
		// stored histories must remain, so the repeat reuses the existing entry instead of adding
		// a third.
		search(activity, "Harbour", "Stadium");
		activity.findViewById(R.id.btnSearch).performClick();
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		java.util.List<TripHistory> stored = app.database.getTripHistories(1);
		assertEquals(2, stored.size());
		assertTrue(stored.stream().anyMatch(h -> h.getStartName().startsWith("University") && h.getStopName().startsWith("Hospital")));
		assertTrue(stored.stream().anyMatch(h -> h.getStartName().startsWith("Harbour") && h.getStopName().startsWith("Stadium")));
	}

	@Test
	public void ambiguousStartOffersAChoiceThatSearchesAgain() {
		MainActivity activity = TestSupport.startMain(null);
		fill(activity, "Mark", "Stadium");
		activity.findViewById(R.id.btnSearch).performClick();
		// "Mark" matches two stops, so a two-row ListDialog appears. Tapping position 1 searches
		// again with 1013 as the start.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ListDialog);
		ListDialog choice = (ListDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, choice.listView.getCount());
		choice.listView.performItemClick(null, 1, 1);
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(1013, app.locationTracker.tripResponse.startStation.getStopID());
	}

	@Test
	public void emptyFieldAndUnknownStopGiveTheirErrors() {
		MainActivity activity = TestSupport.startMain(null);
		fill(activity, "Main Square", "");
		// An empty destination gives a toast straight away, so no wait is needed.
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals(activity.getString(R.string.trip_dest_not_available), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		fill(activity, "Main Square", "Nowhere");
		activity.findViewById(R.id.btnSearch).performClick();
		// An unknown destination must give a showing BaseDialog titled dialog_wrong_station_title.
		// No activity may be queued.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText()
						.toString().equals(activity.getString(R.string.dialog_wrong_station_title)));
		assertFalse(shadowOf(activity).peekNextStartedActivity() != null);
	}

	@Test
	public void starredTripIsAFavouriteRouteThatSearchesAgain() {
		MainActivity activity = TestSupport.startMain(null);
		TestSupport.tapMenu(activity, R.string.frag_fav);
		activity.onBackPressed();
		Intent overview = search(activity, "Old Town", "Stadium");
		Robolectric.buildActivity(RouteOverviewActivity.class, overview).setup();
		// The journey is set on app.locationTracker.trip directly, because the RouteActivity below
		// is built without an intent.
		app.locationTracker.trip = app.locationTracker.tripResponse.journeys.firstElement();
		RouteActivity route = Robolectric.buildActivity(RouteActivity.class).setup().get();
		// The favourite menu must mark the stored trip history as favourite.
		route.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favourite));
		TripHistory stored = app.database.getTripHistories(1).get(0);
		assertTrue(stored.isFavorite());

		// tripResponse is cleared so the wait below passes only on the response produced by
		// tapping the favourite route.
		app.locationTracker.tripResponse = null;
		TestSupport.tapMenu(activity, R.string.frag_fav);
		ListView favourites = at.valtetia.app.fragments.FavouriteRouteFragment.getInstance().getView().findViewById(R.id.fav_station_list);
		TestSupport.waitFor(() -> favourites.getAdapter() != null && favourites.getAdapter().getCount() == 1);
		favourites.performItemClick(null, 0, 0);
		TestSupport.waitFor(() -> app.locationTracker.tripResponse != null);
		assertTrue(app.locationTracker.tripResponse.history.getStartName().startsWith("Old Town"));
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void hafasProviderSearchesToo() {
		// Provider 2 is selected before MainActivity starts. The same kind of search must again
		// give three journeys.
		app.setProvider(app.providerDatabase.getProvider(2));
		MainActivity activity = TestSupport.startMain(null);
		Intent overview = search(activity, "Harbour", "Hospital");
		assertEquals(RouteOverviewActivity.class.getName(), overview.getComponent().getClassName());
		assertEquals(3, app.locationTracker.tripResponse.journeys.size());

		// the server finds no connection: the error dialog
		fill(activity, "Harbour", "Harbour");
		// With the same stop as start and destination the server finds no connection. The wait
		// polls for a showing dialog whose message is trip_calc_not_available, with each condition
		// guarding the next against null.
		activity.findViewById(R.id.btnSearch).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
				&& activity.getString(R.string.trip_calc_not_available).equals(
						((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString()));
	}
}
