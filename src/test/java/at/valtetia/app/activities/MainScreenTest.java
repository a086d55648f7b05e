/*
 * Checks the main screen against the stub server: first start and its intro, the side menu
 * sections, back navigation, the provider picker and geo links. start and waitFor defer to
 * TestSupport. section reads whichever fragment currently fills the content frame, which is how
 * the tests tell which section is showing.
 */
package at.valtetia.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import at.nextstop.mannheim.R;
import at.valtetia.app.Application;
import at.valtetia.app.TestSupport;
import at.valtetia.app.database.beans.Provider;
import at.valtetia.app.fragments.FavouriteFragment;
import at.valtetia.app.fragments.InformationFragment;
import at.valtetia.app.fragments.LineMapFragment;
import at.valtetia.app.fragments.MainFragment;
import at.valtetia.app.fragments.SettingsFragment;
import at.valtetia.app.view.pager.ValteTiaViewPager;
import at.valtetia.common.intro.IntroductionActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	static void waitFor(BooleanSupplier condition) {
		TestSupport.waitFor(condition);
	}

	static MainActivity start(Intent intent) {
		return TestSupport.startMain(intent);
	}

	private static Fragment section(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void firstStartLoadsTheDefaultProviderAndItsStations() {
		Application app = (Application) RuntimeEnvironment.getApplication();
		// A null intent starts the screen as the launcher does. The test expects provider id 1
		// with its 14 stations, and the station tabs as the first section.
		MainActivity activity = start(null);
		assertEquals(Integer.valueOf(1), app.provider.getId());
		assertEquals(14, app.getStations().size());
		assertTrue(section(activity) instanceof MainFragment);
		ValteTiaViewPager pager = activity.findViewById(R.id.pager);
		// Three pages, with the middle page, index 1, selected at start.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// toggleMenu animates, so frames lets the animation finish before the menu's visibility is
		// checked.
		activity.menuDrawer.toggleMenu();
		TestSupport.frames(activity);
		assertTrue(activity.menuDrawer.isMenuVisible());
	}

	@Test
	public void firstStartShowsTheIntroThenTheMainScreenOnce() {
		// This test does not set the disclaimer flag, so the main screen finishes at once and
		// starts the intro instead.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(first.isFinishing());
		Intent intro = shadowOf(first).getNextStartedActivity();
		assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
		IntroductionActivity screen = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
		// RoboMenuItem stands in for the intro's leave menu item.
		screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_intro_leave));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(!main.isFinishing() && section(main) instanceof MainFragment);
		// The second main screen neither finishes nor starts anything else, so the intro appears
		// only once.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sideMenuOpensEachSection() {
		MainActivity activity = start(null);
		// Each tap replaces the fragment in the content frame, and the check follows the second of
		// looper time that tapMenu allows.
		TestSupport.tapMenu(activity, R.string.frag_fav);
		assertTrue(section(activity) instanceof FavouriteFragment);
		TestSupport.tapMenu(activity, R.string.frag_line_plan);
		assertTrue(section(activity) instanceof LineMapFragment);
		TestSupport.tapMenu(activity, R.string.info_title);
		assertTrue(section(activity) instanceof InformationFragment);
		TestSupport.tapMenu(activity, R.string.menu_pref);
		assertTrue(section(activity) instanceof SettingsFragment);
		TestSupport.tapMenu(activity, R.string.tab_stations);
		assertTrue(section(activity) instanceof MainFragment);
		TestSupport.tapMenu(activity, R.string.settings_provider);
		// The provider and disclaimer rows start activities rather than sections; their intents
		// are read from the shadow's list of started activities.
		assertEquals(ProviderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		TestSupport.tapMenu(activity, R.string.settings_disclaimer);
		assertEquals(IntroductionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backFromASectionShowsTheTabsWithTheirContent() {
		MainActivity activity = start(null);
		// Two rounds, so the second return to the tabs is checked as well as the first.
		for (int round = 0; round < 2; round++) {
			TestSupport.tapMenu(activity, R.string.frag_fav);
			activity.onBackPressed();
			TestSupport.frames(activity);
			// After back, the station list inside the pull-to-refresh wrapper must be visible with
			// more than one child once frames has let it lay out.
			ListView stations = ((at.valtetia.common.view.listview.PullToRefreshListView) activity.findViewById(R.id.main_list)).getRefreshableView();
			assertTrue(stations.isShown() && stations.getChildCount() > 1);
			TestSupport.tapMenu(activity, R.string.info_title);
			// From the info section, the trip row goes back to the tabs with the trip search
			// showing.
			TestSupport.tapMenu(activity, R.string.tab_trip);
			TestSupport.frames(activity);
			assertTrue(activity.findViewById(R.id.trip_search_destination).isShown());
		}
	}

	/** Picks the provider in the picker that the side menu opens, as the user does. */
	private static ProviderActivity pickProvider(MainActivity activity, int id) {
		// Taps the provider row in the side menu and builds the picker from the intent that the
		// main screen started.
		TestSupport.tapMenu(activity, R.string.settings_provider);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		ProviderActivity picker = Robolectric.buildActivity(ProviderActivity.class, opened).setup().get();
		ListView list = picker.findViewById(R.id.main_list);
		// Clicks every row whose provider has the given id; the click must make the picker finish.
		for (int i = 0; i < list.getCount(); i++)
			if (((Provider) list.getAdapter().getItem(i)).getId() == id)
				list.performItemClick(null, i, i);
		assertTrue(picker.isFinishing());
		// Hands RESULT_OK back to the main screen explicitly, as the system would when the picker
		// finishes.
		shadowOf(activity).receiveResult(opened, android.app.Activity.RESULT_OK, null);
		return picker;
	}

	@Test
	public void providerPickerListsByDistanceAndSwitchesProvider() {
		Application app = (Application) RuntimeEnvironment.getApplication();
		MainActivity activity = start(null);
		ListView stations = ((at.valtetia.common.view.listview.PullToRefreshListView) activity.findViewById(R.id.main_list)).getRefreshableView();
		// A fixed last known GPS position lets the picker sort providers by distance; the nearest
		// provider, Regional Rail, is expected in the first row.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(49.40);
		here.setLongitude(8.67);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// a row of the new provider's stations with its departures
		BooleanSupplier rowWithDepartures = () -> stations.getAdapter().getCount() > 1 && app.getStations().contains(stations.getItemAtPosition(1))
				&& ((at.valtetia.app.database.beans.Station) stations.getItemAtPosition(1)).hasDepartues();
		// Switches to provider 3; the picker is returned so its first row can be checked.
		ProviderActivity picker = pickProvider(activity, 3);
		assertEquals("Regional Rail", ((Provider) ((ListView) picker.findViewById(R.id.main_list)).getAdapter().getItem(0)).getName());
		assertEquals(Integer.valueOf(3), app.provider.getId());
		// Waits for the new provider's stations and for the realtime entry 1001 in the station
		// database.
		waitFor(() -> !app.getStations().isEmpty() && app.stationDatabase.getRealTimeRbl(1001) != null);
		// Then waits until row 1 of the list is one of the new stations and has departures.
		waitFor(rowWithDepartures);
		// Switching to provider 2 and then back to 1 repeats the check, so each switch must
		// refresh the list.
		pickProvider(activity, 2);
		assertEquals(Integer.valueOf(2), app.provider.getId());
		waitFor(rowWithDepartures);
		pickProvider(activity, 1);
		waitFor(rowWithDepartures);
	}

	@Test
	public void geoLinkSetsTheTripDestination() {
		// A geo view intent whose query is Stadium.
		MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Stadium")));
		// Five seconds of looper time for the query to reach the trip search field.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		TextView destination = activity.findViewById(R.id.trip_search_destination);
		assertEquals("Stadium", destination.getText().toString());
		// The pager must show page 0 so that the filled trip search is visible.
		assertEquals(0, ((ValteTiaViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
	}
}
