/*
 * Drives the main screens against a local HTTP server that is started once for the class. The
 * screens covered are the line-plan web view, the traffic-news list and its drawer badge, the
 * remove-ads offer, the settings list, the introduction pages, the SMS ticket dialog, feedback and
 * the map page. Each test starts MainActivity through TestSupport, and a fixed last known GPS
 * position is set before each one. Dialogs are found through ShadowDialog's latest dialog, so each
 * must be inspected before the next one opens. Where a test must prove no dialog appeared, it
 * calls ShadowDialog.reset first.
 */
package at.valtetia.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.androidmapsextensions.MapView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import at.nextstop.mannheim.R;
import at.valtetia.app.Application;
import at.valtetia.app.TestSupport;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.activities.MonitorActivity;
import at.valtetia.app.database.beans.Info;
import at.valtetia.app.viewmodel.MapViewModel;
import at.valtetia.common.dialog.AboutDialog;
import at.valtetia.common.dialog.BaseDialog;
import at.valtetia.common.dialog.ListDialog;
import at.valtetia.common.intro.IntroductionActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The Robolectric application cast to the app's own Application class. It gives the tests its
	 * stations, infos, location tracker, provider and purchase state.
	 */
	private final Application app = (Application) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		// One server for all tests in the class. The URLs asserted below point to localhost:8642.
		TestSupport.startServer();
	}

	@Before
	public void here() {
		// Set before every test so position-dependent screens have a fix, such as nearby stops and
		// the map balloon's distance.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(49.4875);
		here.setLongitude(8.4660);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	private static String dialogText(int id) {
		// Returns the text of a view in the most recent dialog. It gives an empty string when
		// there is no dialog or the id is not a TextView there, so a missing dialog fails an
		// equality check instead of throwing.
		View v = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	@Test
	public void linePlanFromTheServerWithChooserAndNoNetwork() throws Exception {
		MainActivity activity = TestSupport.startMain(null);
		activity.openLinePlan();
		TestSupport.idle();
		WebView web = activity.findViewById(R.id.map_plan_webview);
		// The shadow only records the last URL loaded, so the image is also fetched directly. The
		// check requires a PNG of more than 1000 bytes.
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://localhost:8642/plan/city_center.png", url);
		HttpURLConnection plan = (HttpURLConnection) new URL(url).openConnection();
		assertEquals("image/png", plan.getContentType());
		try (InputStream in = plan.getInputStream()) {
			assertTrue(in.readAllBytes().length > 1000);
		}
		// The plan chooser lists two plans, and clicking position 1 must switch the web view to
		// the regional plan's URL.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_plan_choose));
		ListDialog chooser = (ListDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, chooser.listView.getCount());
		chooser.listView.performItemClick(null, 1, 1);
		assertEquals("http://localhost:8642/plan/regional.png", shadowOf(web).getLastLoadedUrl());

		// With no active network, the test leaves for the info page and opens the line plan again.
		// This time the no-network dialog must appear instead of a page load.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.openInfo();
		activity.openLinePlan();
		TestSupport.idle();
		assertEquals(activity.getString(R.string.dialog_no_network_msg), dialogText(R.id.dialog_message));
	}

	/** The count that the side menu's traffic-news entry shows ("" when none shows). */
	private static String infoBadge(MainActivity activity) {
		// Each drawer row is built fresh from the adapter rather than read from visible children,
		// so this works whether or not the menu is laid out. The entry is matched by its title
		// text, and a number view that is not VISIBLE counts as no badge.
		ListView menu = activity.findViewById(R.id.menu_list_view);
		for (int i = 0; i < menu.getCount(); i++) {
			View menuRow = menu.getAdapter().getView(i, null, menu);
			TextView text = menuRow.findViewById(R.id.drawer_row_text);
			TextView number = menuRow.findViewById(R.id.drawer_row_number);
			if (text != null && activity.getString(R.string.info_title).equals(text.getText().toString()))
				return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
		}
		// Reaching here means no row carries the traffic-news title, which fails the test.
		throw new AssertionError("no traffic-news entry");
	}

	@Test
	public void trafficNewsListTapSwipeDeleteAllAndBadge() {
		MainActivity activity = TestSupport.startMain(null);
		// Reloads the location tracker, then polls until the application holds exactly two infos
		// before the page is opened.
		app.locationTracker.reload();
		TestSupport.waitFor(() -> app.getInfos() != null && app.getInfos().size() == 2);
		activity.openInfo();
		TestSupport.idle();
		ListView list = activity.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		Info newest = (Info) list.getItemAtPosition(0), older = (Info) list.getItemAtPosition(1);
		// Rows are ordered newest first, and equal creation times are allowed.
		assertTrue(newest.getCreationtime().compareTo(older.getCreationtime()) >= 0);
		// The subtitle reports the last update, and the badge counts both available infos as 2.
		assertTrue(activity.getSupportActionBar().getSubtitle().toString().startsWith("Updated"));
		assertEquals("2", infoBadge(activity));
		// a recycled row of an info without a message shows none
		Info plain = new Info();
		plain.setTitle("Lift out of order");
		plain.setCreationtime(new java.util.Date());
		// A separate adapter over two infos, where the second is built without a message. Row 1 is
		// bound into the view made for row 0, so the message text from row 0 must be cleared, not
		// left behind.
		at.valtetia.app.adapters.InfoListAdapter rows = new at.valtetia.app.adapters.InfoListAdapter(java.util.List.of(newest, plain), activity);
		View recycled = rows.getView(0, null, list);
		rows.getView(1, recycled, list);
		assertEquals("", ((TextView) recycled.findViewById(R.id.info_message)).getText().toString());

		// Tapping the second row opens a dialog with the info's HTML message as plain text. Trim
		// hides whitespace differences from the conversion.
		list.performItemClick(null, 1, 1);
		assertEquals(android.text.Html.fromHtml(older.getMessage()).toString().trim(), dialogText(R.id.dialog_message).trim());
		ShadowDialog.getLatestDialog().dismiss();

		// Frames run first so the list is laid out and child 0 has a real position and height for
		// the touch coordinates.
		TestSupport.frames(activity);
		View row = list.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		// The swipe starts at x 10 and moves in 20-pixel steps whose time offset equals x, so it
		// moves one pixel per millisecond. On a 400-pixel list that is 20 moves ending at t+400,
		// followed by the up event at t+1000 at the full width.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int x = 20; x <= list.getWidth(); x += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
		TestSupport.frames(activity);
		// The swipe leaves one available info, and the badge drops from 2 to 1.
		TestSupport.waitFor(() -> app.getInfos().stream().filter(Info::isAvailable).count() == 1);
		assertEquals("1", infoBadge(activity));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete_all));
		// Delete all asks for confirmation, and the second button confirms. Afterwards no info is
		// available, the empty view shows and the badge disappears.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_two).performClick();
		TestSupport.waitFor(() -> app.getInfos().stream().noneMatch(Info::isAvailable));
		TestSupport.waitFor(() -> activity.findViewById(R.id.noElements).getVisibility() == View.VISIBLE);
		assertEquals("", infoBadge(activity));
		// Reset makes the null check meaningful. With nothing left, a second delete all only shows
		// the info_empty toast and opens no dialog.
		ShadowDialog.reset();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete_all));
		assertNull("with no infos there is nothing to confirm", ShadowDialog.getLatestDialog());
		assertEquals(activity.getString(R.string.info_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyShowsStorePricesLaunchesThePurchaseAndHidesBoughtOffers() {
		MainActivity activity = TestSupport.startMain(null);
		// The offer button's text fills in from the billing service, so the test polls until it
		// ends in the 0,99 € price.
		activity.pagerController.fragments.purchaseNoAds();
		Button removeAds = activity.findViewById(R.id.btnRemoveAds);
		TestSupport.waitFor(() -> removeAds.getText().toString().endsWith("0,99 €"));
		// Clicking opens the purchase dialog but leaves the button visible. Only a recorded
		// purchase hides it.
		removeAds.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, removeAds.getVisibility());

		// Records a purchase of Application.noAdsSku on the billing service. After idling, the
		// offer is gone and hasAnyPurchase is true.
		InAppBillingService.getInstance(RuntimeEnvironment.getApplication()).recordPurchase(Application.noAdsSku);
		TestSupport.idle();
		assertEquals(View.GONE, removeAds.getVisibility());
		assertTrue(app.hasAnyPurchase());
	}

	@Test
	public void settingsRateDisclaimerAbout() {
		MainActivity activity = TestSupport.startMain(null);
		activity.openPreferences();
		TestSupport.idle();
		ListView prefs = activity.findViewById(android.R.id.list);
		// The settings list has four entries, clicked out of order. Position 3 opens the about
		// dialog, 1 a dialog titled Rate, and 2 starts IntroductionActivity.
		assertEquals(4, prefs.getCount());
		prefs.performItemClick(prefs.getAdapter().getView(3, null, prefs), 3, 3);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
		prefs.performItemClick(prefs.getAdapter().getView(1, null, prefs), 1, 1);
		assertTrue(dialogText(R.id.dialog_title).startsWith("Rate"));
		prefs.performItemClick(prefs.getAdapter().getView(2, null, prefs), 2, 2);
		assertEquals(IntroductionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void introPagesLicenceShortcutOfferThenTheNextActivity() throws Exception {
		MainActivity activity = TestSupport.startMain(null);
		// showIntro only records an intent. The introduction is built from that same intent, and
		// the same intent is reused for the second launch below.
		app.showIntro(activity, MainActivity.class);
		Intent intro = shadowOf(activity).getNextStartedActivity();
		IntroductionActivity screen = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
		android.support.v4.view.ViewPager pager = screen.findViewById(R.id.intro_pager);
		// The introduction has four pages and offers a shortcut when it opens. Accepting with the
		// second button sends the launcher's install-shortcut broadcast.
		assertEquals(4, pager.getAdapter().getCount());
		BaseDialog offer = (BaseDialog) ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.dialog_btn_two).performClick();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shadowOf(app).getBroadcastIntents().get(0).getAction());
		// Page index 3 holds the licence web view, which is loaded only once frames have run. The
		// page is also fetched and must answer 200 with text containing Licence.
		pager.setCurrentItem(3);
		TestSupport.frames(screen);
		WebView licence = screen.findViewById(R.id.licence_webview);
		assertEquals("http://localhost:8642/licence.html", shadowOf(licence).getLastLoadedUrl());
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(licence).getLastLoadedUrl()).openConnection();
		assertEquals(200, page.getResponseCode());
		try (InputStream in = page.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Licence"));
		}
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_intro_leave));
		// Leaving from the menu starts MainActivity, the class that was passed to showIntro.
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Reset removes the earlier offer so it cannot pass for a new one. A second launch from
		// the same intent must not offer the shortcut again.
		ShadowDialog.reset();
		Robolectric.buildActivity(IntroductionActivity.class, intro).setup();
		assertNull("the shortcut is offered once", ShadowDialog.getLatestDialog());
	}

	@Test
	public void smsTicketAndFeedback() {
		MainActivity activity = TestSupport.startMain(null);
		// The ticket dialog opens at 2.50€. Picking the second city, the second ticket type and
		// the second count raises the price to 10.00€.
		TestSupport.tapMenu(activity, R.string.menu_ticket);
		at.valtetia.app.dialog.TicketDialog ticket = (at.valtetia.app.dialog.TicketDialog) ShadowDialog.getLatestDialog();
		assertEquals("2.50\u20ac", dialogText(R.id.to_ticket_price));
		ticket.citySpinner.setSelection(1);
		((android.widget.RadioGroup) ticket.findViewById(R.id.to_ticket_type_group)).getChildAt(1).performClick();
		((android.widget.RadioGroup) ticket.findViewById(R.id.to_count_group)).getChildAt(1).performClick();
		assertEquals("10.00\u20ac", dialogText(R.id.to_ticket_price));
		// Confirming starts an ACTION_SENDTO intent to an smsto number and then closes the dialog.
		// The body, Region Return 2, follows the three choices.
		ticket.findViewById(R.id.dialog_btn_two).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:+496210000100", sms.getDataString());
		assertEquals("Region Return 2", sms.getStringExtra("sms_body"));
		assertTrue(!ticket.isShowing());
		// Opening the message center must leave a dialog showing.
		com.apptentive.android.sdk.module.messagecenter.ApptentiveMessageCenter.show(activity);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mapPinsBalloonShortcutZoomAndTripPicking() {
		// the map page puts its pins once, on its first layout: open it when the stations are there
		TestSupport.waitFor(() -> !app.getStations().isEmpty());
		MainActivity activity = TestSupport.startMain(null);
		// Page index 2 is the map, and running frames gives it the first layout the pins depend
		// on.
		activity.showPage(2);
		TestSupport.frames(activity);
		MapView map = activity.findViewById(R.id.map_view);
		// The view model comes from the pager adapter's fragment and must exist once the page has
		// been shown.
		MapViewModel model = (MapViewModel) activity.pagerController.pagerAdapter.getFragment(2).getViewModel();
		com.androidmapsextensions.GoogleMap extended = map.getExtendedMap();
		// one pin a station
		assertEquals(app.getStations().size(), ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(extended, "markers")).size());
		// The zoom is recorded before any button is pressed, so the + press below can be checked
		// as exactly one level up.
		float zoom = extended.getCameraPosition().zoom;
		TestSupport.findButton(activity, R.string.map_position).performClick();
		assertNotNull(model);

		// a pin: its balloon, and the balloon's shortcuts
		float[] main = map.project(new com.google.android.gms.maps.model.LatLng(49.484, 8.476));
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, main[0], main[1], 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, main[0], main[1], 0));
		TestSupport.idle();
		TextView name = map.findViewById(R.id.map_balloon_station_name);
		assertEquals("Water Tower", name.getText().toString());
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_balloon_station_distance).getVisibility());
		((View) name.getParent()).performClick();
		ListDialog shortcuts = (ListDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, shortcuts.listView.getCount());
		shortcuts.listView.performItemClick(null, 1, 1);
		assertEquals(MonitorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		TestSupport.findButton(activity, "+").performClick();
		// The + button raises the zoom by one level, within 0.01.
		assertEquals(zoom + 1, extended.getCameraPosition().zoom, 0.01f);

		// plan a trip on the map: start at the position, destination where the map is tapped
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_map_trip));
		float[] stadium = map.project(new com.google.android.gms.maps.model.LatLng(49.479, 8.502));
		t = SystemClock.uptimeMillis();
		// The tap is 200 pixels below the stadium's projected point, away from that pin. The
		// destination field must then show the search-for-end text.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stadium[0], stadium[1] + 200, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, stadium[0], stadium[1] + 200, 0));
		TestSupport.idle();
		assertEquals(activity.getString(R.string.dialog_trip_search_for_end),
				((TextView) activity.findViewById(R.id.trip_search_destination)).getText().toString());
	}
}
