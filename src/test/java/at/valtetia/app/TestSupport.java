/*
 * Shared helpers for the Robolectric tests. startServer brings up the stub transit server once.
 * idle, frames and waitFor advance the paused main looper; waitFor also sleeps so background
 * threads can progress. startMain and tapMenu drive the main screen as a user would, and Probe
 * collects handler messages for await.
 */
package at.valtetia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

import stubs.server.TransitServer;

/** The local transit server, started once, and a handler that collects what the clients send. */
public final class TestSupport {

	/**
	 * Also stays null when the port was already bound, so each later call tries again and lands in
	 * the same catch.
	 */
	private static TransitServer server;

	private TestSupport() {
	}

	public static synchronized void startServer() throws IOException {
		if (server == null) {
			try {
				server = TransitServer.start(TransitServer.DEFAULT_PORT);
			} catch (BindException alreadyRunning) {
				// started by an earlier test sandbox of this run
			}
		}
	}

	/**
	 * Runs only the tasks due now on the main looper, without moving its clock.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass and draws the screen, so that scrolling views (drawer, pager) settle. */
	public static void frames(android.app.Activity activity) {
		// A fixed 480 by 800 canvas. The drawing itself is thrown away; only the effects of
		// drawing matter.
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
		// Twenty steps of 100 ms give 2 s of looper time, with a draw after each step.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Waits up to 20 s, letting the main looper run, until the condition holds. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		// Each round advances the looper by 100 ms and sleeps 20 ms of real time. The final
		// assertion fails the test if the condition is still false at the deadline.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and keeps polling until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		org.junit.Assert.assertTrue(condition.getAsBoolean());
	}

	/** Launches the main screen with the intent (null: as the launcher does) and waits for the stations. */
	public static at.valtetia.app.activities.MainActivity startMain(android.content.Intent intent) {
		// the favourites pages are kept once per process; a new test's activity needs new ones
		for (Class<?> page : new Class<?>[] {at.valtetia.app.fragments.FavouriteRouteFragment.class,
				at.valtetia.app.fragments.FavouriteStationFragment.class}) {
			try {
				// Clears the static instance field through reflection; a missing field fails the
				// test at once.
				java.lang.reflect.Field instance = page.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
		// a returning user: the intro was shown on the first start
		at.valtetia.app.preferences.AppSettings.disclaimer.set(true);
		// setup takes the activity through resume; the method then waits up to 20 s for the
		// stations.
		at.valtetia.app.activities.MainActivity activity = org.robolectric.Robolectric
				.buildActivity(at.valtetia.app.activities.MainActivity.class, intent).setup().get();
		waitFor(() -> !app.getStations().isEmpty());
		return activity;
	}

	/** Taps the side menu's row of this title. */
	public static void tapMenu(at.valtetia.app.activities.MainActivity activity, int titleRes) {
		android.widget.ListView menu = activity.findViewById(at.nextstop.mannheim.R.id.menu_list_view);
		String title = activity.getString(titleRes);
		for (int i = 0; i < menu.getCount(); i++) {
			// Rows are built fresh from the adapter, so rows outside the visible area are checked
			// too. Titles are compared ignoring case.
			android.view.View row = menu.getAdapter().getView(i, null, menu);
			android.widget.TextView text = row.findViewById(at.nextstop.mannheim.R.id.drawer_row_text);
			if (text != null && title.equalsIgnoreCase(text.getText().toString())) {
				// Clicks with the position as the id. One second of looper time then lets the
				// drawer close and the section change.
				menu.performItemClick(row, i, i);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
				return;
			}
		}
		throw new AssertionError("no menu row " + title);
	}

	/** The button of the screen that shows this text. */
	public static android.view.View findButton(android.app.Activity activity, int text) {
		return findButton(activity, activity.getString(text));
	}

	public static android.view.View findButton(android.app.Activity activity, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		// Returns the first view found with that text, which may be any view, not only a button;
		// the test fails if nothing matches.
		activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		org.junit.Assert.assertFalse("no button " + text, found.isEmpty());
		return found.get(0);
	}

	/**
	 * A handler on the main looper that keeps a copy of every message it handles, for await to
	 * pick from.
	 */
	public static final class Probe extends Handler {
		public final List<Message> messages = new ArrayList<>();

		public Probe() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the original message once handleMessage
			// returns.
			Message copy = new Message();
			copy.copyFrom(msg);
			messages.add(copy);
		}

		/** Waits up to 20 s for a message with one of the codes and returns it. */
		public Message await(int... whats) {
			// Each round runs the main looper, then takes the oldest kept message whose what
			// matches any of the codes. The return right after remove ends the loop over the list
			// that was just changed.
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				idle();
				for (Message m : messages)
					for (int w : whats)
						if (m.what == w) {
							messages.remove(m);
							return m;
						}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			// fail throws, so the null return below is never reached.
			fail("no message " + java.util.Arrays.toString(whats) + ", got " + messages);
			return null;
		}
	}
}
