/*
 * Exercises the shared UI components on a bare AppCompatActivity built fresh before each test:
 * dialogs and dialog fragments, the font text view, a data-bound layout, the menu drawer and the
 * pull-to-refresh list. Listeners append strings to events, and tests compare that list with the
 * expected order. This checks both that each callback ran and in which order. frames() forwards to
 * TestSupport.frames so layouts and animations advance between steps.
 */
package at.valtetia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import at.nextstop.mannheim.R;
import at.valtetia.app.adapters.ImageListAdapter;
import at.valtetia.common.dialog.AboutDialog;
import at.valtetia.common.dialog.BaseDialog;
import at.valtetia.common.dialog.BaseDialogFragment;
import at.valtetia.common.dialog.ProgressDialog;
import at.valtetia.common.dialog.picker.DatePickerFragment;
import at.valtetia.common.view.FontTextView;
import at.valtetia.common.dialog.ListDialog;
import at.valtetia.common.dialog.RateDialog;
import at.valtetia.common.intro.IntroductionViewModel;
import at.valtetia.common.view.listview.PullToRefreshBase;
import at.valtetia.common.view.listview.PullToRefreshListView;
import at.valtetia.menudrawer.MenuDrawer;
import at.valtetia.menudrawer.Position;
import gueei.binding.Binder;

@RunWith(RobolectricTestRunner.class)
public class UiKitTest {

	private AppCompatActivity activity;
	/**
	 * JUnit creates a new test instance per test, so events starts empty in each one.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
	}

	private void frames() {
		at.valtetia.app.TestSupport.frames(activity);
	}

	@Test
	public void baseDialogShowsTitleIconMessageAndRunsItsButtons() {
		BaseDialog dialog = new BaseDialog(activity);
		dialog.setTitle("Title");
		dialog.setIcon(R.drawable.ic_dialog_info);
		dialog.setMessage("Message");
		// btn_one carries the negative listener and btn_two the positive one. Only the positive
		// listener dismisses, so after both clicks the order is "no", "yes" and the dialog is
		// closed.
		dialog.setNegativeButton("No", (d, which) -> events.add("no"));
		dialog.setPositiveButton("Yes", (d, which) -> {
			events.add("yes");
			d.dismiss();
		});
		dialog.show();
		assertEquals("Title", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_icon).getVisibility());
		assertEquals("Message", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_btn_one).performClick();
		dialog.findViewById(R.id.dialog_btn_two).performClick();
		assertEquals(List.of("no", "yes"), events);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dialogFragmentsOfEachTypeAndAfterARecreation() {
		org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
				Robolectric.buildActivity(AppCompatActivity.class).setup();
		// The progress type must produce a ProgressDialog. Idling the looper lets the fragment
		// transaction show it.
		BaseDialogFragment.newInstance(BaseDialogFragment.TYPE.progress, R.string.ok, 0, 0, null, 0)
				.show(controller.get().getSupportFragmentManager(), "progress");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ShadowDialog.getLatestDialog().dismiss();

		BaseDialogFragment.newInstance(BaseDialogFragment.TYPE.normal, R.string.ok, 0, 0, (d, which) -> events.add("ok"), R.string.ok)
				.show(controller.get().getSupportFragmentManager(), "normal");
		// The date picker is created with null arguments and goes through the recreation with the
		// others.
		new DatePickerFragment(null, null).show(controller.get().getSupportFragmentManager(), "date");
		shadowOf(Looper.getMainLooper()).idle();
		// recreate rebuilds the activity. The fragment manager restores the "normal" fragment by
		// its tag, but the listener lambda given to newInstance does not come back.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// the recreated dialog has lost its listener: its button just closes it
		BaseDialog recreated = (BaseDialog) ((BaseDialogFragment) controller.get().getSupportFragmentManager()
				.findFragmentByTag("normal")).getDialog();
		// The restored dialog's button still closes it, but events stays empty.
		recreated.findViewById(R.id.dialog_btn_one).performClick();
		assertFalse(recreated.isShowing());
		assertTrue(events.isEmpty());
	}

	@Test
	public void capitalisedTextViewTakesNoText() {
		FontTextView view = new FontTextView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.setCap, "true").build());
		// With setCap "true" the text is upper-cased, and null becomes "" rather than failing.
		view.setText("main square");
		assertEquals("MAIN SQUARE", view.getText().toString());
		view.setText(null);
		assertEquals("", view.getText().toString());
	}

	@Test
	public void listDialogRowClicksArrive() {
		ListDialog dialog = new ListDialog(activity);
		dialog.setHeaderIcon(R.drawable.ic_share);
		dialog.setAdapter(new ImageListAdapter(activity, new String[] {"One", "Two"}, null));
		dialog.setOnItemClickListener((parent, view, position, id) -> events.add("row " + position));
		dialog.show();
		dialog.listView.performItemClick(null, 1, 1);
		assertEquals(List.of("row 1"), events);
	}

	@Test
	public void rateDialogAfterLaunchesAndDaysOpensTheStoreAndCanBeTurnedOff() {
		SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() + ".ratedialog", Context.MODE_PRIVATE);
		// Seven launches are not enough on their own: the first launch is today, under the three
		// days required, so no dialog appears.
		for (int launch = 1; launch <= 7; launch++)
			RateDialog.show(activity, "Transit", RateDialog.APP_STORE.PLAY, false);
		assertNull("too early: fewer than 3 days", ShadowDialog.getLatestDialog());
		// Moves the first launch back four days: 4 * 24 * 3600 = 345600, and times 1000L gives
		// 345,600,000 ms. The L makes that last multiplication a long one.
		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		RateDialog.show(activity, "Transit", RateDialog.APP_STORE.PLAY, false);
		BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// btn_two opens the store's market URI for the app's package and stores rateclicked as
		// true. From then on the dialog is never shown again.
		dialog.findViewById(R.id.dialog_btn_two).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=at.nextstop.mannheim", store.getDataString());
		assertTrue(prefs.getBoolean("rateclicked", false));

		// The record is reset so a null latest dialog means the next call showed nothing.
		ShadowDialog.reset();
		RateDialog.show(activity, "Transit", RateDialog.APP_STORE.PLAY, false);
		assertNull("rated once: not asked again", ShadowDialog.getLatestDialog());
	}

	@Test
	public void rateDialogCancelledIsNotShownAgain() {
		// With true as the last argument, btn_one is hidden. Cancelling must stop the dialog from
		// returning even with 100 launches and a first launch at 1 ms.
		RateDialog.show(activity, "Transit", RateDialog.APP_STORE.PLAY, true);
		BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_btn_one).getVisibility());
		dialog.cancel();
		ShadowDialog.reset();
		activity.getSharedPreferences(activity.getPackageName() + ".ratedialog", Context.MODE_PRIVATE).edit()
				.putLong("launch_count", 100).putLong("date_firstlaunch", 1).commit();
		RateDialog.show(activity, "Transit", RateDialog.APP_STORE.PLAY, false);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aboutDialog() {
		AboutDialog about = new AboutDialog(activity);
		about.show();
		assertEquals(activity.getString(R.string.dialog_about_msg),
				((TextView) about.findViewById(R.id.dialog_message)).getText().toString());
	}

	@Test
	public void boundLayoutShowsAndFollowsTheViewModel() {
		IntroductionViewModel model = new IntroductionViewModel(R.drawable.ic_menu_help, "Welcome", "All departures");
		// intro_fragment is inflated and bound to the model. Its children are the image (0), the
		// title (1) and the text (2).
		LinearLayout page = (LinearLayout) Binder.bindView(activity,
				Binder.inflateView(activity, R.layout.intro_fragment, null, false), model);
		TextView title = (TextView) page.getChildAt(1);
		assertEquals("Welcome", title.getText().toString());
		assertEquals("All departures", ((TextView) page.getChildAt(2)).getText().toString());
		assertTrue(((ImageView) page.getChildAt(0)).getDrawable() != null);
		// Setting the model's observable title must update the bound TextView without binding
		// again.
		model.title.set("Trips");
		assertEquals("Trips", title.getText().toString());
	}

	@Test
	public void drawerOpensAndCloses() {
		activity.setContentView(new FrameLayout(activity));
		// A FrameLayout is set as content before the drawer is attached behind it on the left.
		MenuDrawer drawer = MenuDrawer.attach(activity, MenuDrawer.Type.BEHIND, Position.LEFT, 0);
		drawer.setMenuView(R.layout.dialog_message);
		drawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
			@Override
			public void onDrawerSlide(float offset) {
			}

			@Override
			public void onDrawerStateChange(int state) {
				events.add("state " + state);
			}
		});
		// Frames between the toggles let the open and close animations finish. events must then
		// hold exactly "state 8" followed by "state 0".
		frames();
		drawer.toggleMenu();
		frames();
		assertTrue(drawer.isMenuVisible());
		drawer.toggleMenu();
		frames();
		assertFalse(drawer.isMenuVisible());
		assertEquals(List.of("state 8", "state 0"), events);
	}

	@Test
	public void pullToRefreshReportsARefreshAndCompletesIt() {
		PullToRefreshListView list = new PullToRefreshListView(activity);
		// A height of 1000 px leaves room for the pull down to 900.
		activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
		list.setAdapter(new ImageListAdapter(activity, new String[] {"One"}, null));
		list.setOnRefreshListener(view -> events.add("refresh"));
		list.setOnPullEventListener((view, state) -> events.add(state.name()));
		frames();
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then 23 moves from 20 to 900 in 40 px steps stamped t + y, then up at 900
		// at t + 1000.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 900; y += 40)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
		frames();
		// Only the last three events are compared, so earlier pull states may come first. Release
		// must then give RELEASE_TO_REFRESH, REFRESHING and the refresh callback, in that order.
		assertEquals(List.of("RELEASE_TO_REFRESH", "REFRESHING", "refresh"), events.subList(events.size() - 3, events.size()));
		assertTrue(list.isRefreshing());
		// events is cleared so completion is checked alone: REFRESH_FINISHED then RESET, with
		// isRefreshing false.
		events.clear();
		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
		assertEquals(List.of("REFRESH_FINISHED", "RESET"), events);
	}
}
