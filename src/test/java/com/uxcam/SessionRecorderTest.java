/*
 * Robolectric tests that drive ExampleActivity through touches, pauses and restarts, then check
 * what the recorder keeps, what it leaves in its session folders and what it uploads to a local
 * test server. newProcess resets static state before each test so each one behaves like a fresh
 * process, while the server lives for the whole class. Uploads run off the test thread, so the
 * tests poll with TestSupport.waitFor instead of asserting at once.
 */
package com.uxcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.uxcam.data.AppConfig;
import com.uxcam.data.DeviceIdentity;
import com.uxcam.data.TouchPoint;
import com.uxcam.example.ExampleActivity;
import com.uxcam.heatmap.HeatmapRecord;
import com.uxcam.heatmap.HeatmapRecordStore;
import com.uxcam.service.HttpPostService;
import com.uxcam.storage.AppInfo;
import com.uxcam.storage.DebugLog;
import com.uxcam.storage.PreferenceHelper;
import com.uxcam.timeline.Timeline;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import at.valtetia.app.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SessionRecorderTest {

	/**
	 * Holds one folder per waiting session; sessionFiles scans one level into it.
	 */
	private final File temp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "uxcam/.UXCam_Temp");

	@BeforeClass
	public static void server() throws Exception {
		// Started once, so its received listing keeps the uploads of every earlier test in the
		// class.
		TestSupport.startServer();
	}

	@Before
	public void newProcess() {
		// Static state would otherwise carry over between tests: the timeline singleton is
		// dropped, isFirst true means nothing has been sent yet (the tests read false as a
		// successful send), and the heatmap stays off unless a test enables it.
		Timeline.instance = null;
		SessionManager.isFirst = true;
		AppConfig.heatmapEnabled = false;
	}

	private static String get(String path) {
		// Any failure becomes an AssertionError, which fails the test with its cause and spares
		// callers checked exceptions.
		try (InputStream in = new URL("http://localhost:8642/uxcam/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void touch(View view, long downTime, int action, long at, float x, float y) {
		// The event time is downTime + at, so at counts milliseconds since the down: at 0 followed
		// by at 30 makes a 30 ms tap.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + at, action, x, y, 0));
	}

	/** A stroke from (x, y1) to (x, y2) in the given milliseconds. */
	private static void drag(View view, float x, float y1, float y2, long millis) {
		long t = SystemClock.uptimeMillis();
		touch(view, t, MotionEvent.ACTION_DOWN, 0, x, y1);
		// Ten moves follow at even steps: from y 600 to 100 in 50 ms they come every 5 ms at y
		// 550, 500 and so on, and the last one shares its time with the up.
		for (int i = 1; i <= 10; i++)
			touch(view, t, MotionEvent.ACTION_MOVE, millis * i / 10, x, y1 + (y2 - y1) * i / 10);
		touch(view, t, MotionEvent.ACTION_UP, millis, x, y2);
		// Idling 500 ms past the stroke lets delayed main-thread work run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 500));
	}

	private static List<Integer> gestures() {
		List<Integer> codes = new ArrayList<>();
		for (TouchPoint point : Timeline.getInstance().touchList.get(0).items)
			codes.add(point.gestureType);
		return codes;
	}

	@Test
	public void touchesAndGesturesAreRecordedOnTheTimelineAndTheHeatmap() {
		AppConfig.heatmapEnabled = true;
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Touches enter at the decor view, whose dispatch passes through the activity's window
		// callback as a real touch would.
		View window = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		touch(window, t, MotionEvent.ACTION_DOWN, 0, 100, 200);
		touch(window, t, MotionEvent.ACTION_UP, 30, 100, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(List.of(0), gestures());

		// The first stroke goes 500 px up in 50 ms; the second goes 100 px down over 2 s, slow
		// enough to count as a scroll (code 6).
		drag(window, 100, 600, 100, 50);
		assertTrue("an upward fling: " + gestures(), gestures().contains(3));
		assertFalse("no scroll right after the confirmed tap", gestures().contains(6));
		drag(window, 100, 300, 400, 2000);
		assertTrue("scrolls are recorded again", gestures().contains(6));

		HeatmapRecord heatmap = HeatmapRecordStore.getInstance().getRecord("ExampleActivity");
		assertEquals(100f, heatmap.getTouchPoints().get(0).x, 0f);
		assertEquals(200f, heatmap.getTouchPoints().get(0).y, 0f);
		assertEquals(640, heatmap.duration);
	}

	/** The session files waiting in their session folders. */
	private List<File> sessionFiles() {
		List<File> files = new ArrayList<>();
		// listFiles gives null before temp exists, and that is read as no folders.
		File[] folders = temp.listFiles();
		for (File folder : folders == null ? new File[0] : folders)
			for (File f : folder.listFiles())
				if (f.getName().endsWith("$data.txt"))
					files.add(f);
		return files;
	}

	private static long received(String name) {
		// Counts lines that hold the name with a space on each side, so a longer name that merely
		// contains it is not counted.
		return get("received").lines().filter(line -> line.contains(" " + name + " ")).count();
	}

	@Test
	public void theSessionFileIsWrittenSentDeletedAndTheSessionCleared() throws Exception {
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		drag(controller.get().getWindow().getDecorView(), 50, 50, 60, 30);
		controller.get().finish();
		controller.pause();
		String name = "example-user$example-app$" + new DeviceIdentity(controller.get()).getDeviceId() + "$data.txt";
		// No file left and isFirst false together show that the file was written, sent and
		// deleted.
		TestSupport.waitFor(() -> sessionFiles().isEmpty() && !SessionManager.isFirst);
		JSONObject session = new JSONObject(get("received/" + name));
		assertEquals("example-app", session.getString("aid"));
		assertEquals("example-user", session.getString("su"));
		assertEquals("Android", session.getString("osn"));
		assertEquals(1, session.getInt("isF"));
		assertEquals("ExampleActivity", session.getJSONArray("ut").getJSONObject(0).getString("an"));
		assertEquals(0, session.getJSONArray("tags").length());
		assertTrue(Integer.parseInt(session.getString("ht")) >= Integer.parseInt(session.getString("wd")));
	}

	@Test
	public void sessionsWhoseUploadFailedAreSentOnceOnALaterStart() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, the sessions recorded in the loop cannot be uploaded.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		String name = null;
		for (int i = 0; i < 2; i++) {
			ActivityController<ExampleActivity> offline = Robolectric.buildActivity(ExampleActivity.class).setup();
			AppConfig.uploadHost = "http://localhost:9/uxcam";
			offline.get().finish();
			offline.pause();
			name = "example-user$example-app$" + new DeviceIdentity(offline.get()).getDeviceId() + "$data.txt";
			// the upload thread reads the host when it runs: let it fail before the next start resets it
			int sessions = i + 1;
			TestSupport.waitFor(() -> sessionFiles().size() == sessions && sessionFiles().stream().allMatch(HttpPostService::canPost));
		}
		assertTrue("not sent", SessionManager.isFirst);

		// All starts share user, app and device, hence one file name, so uploads of that name by
		// earlier tests are counted first.
		long before = received(name);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// With the network back, this start should send both waiting files.
		Robolectric.buildActivity(ExampleActivity.class).setup();
		TestSupport.waitFor(() -> sessionFiles().isEmpty());
		assertEquals(before + 2, received(name));
		assertEquals("example-user", new JSONObject(get("received/" + name)).getString("su"));
		Robolectric.buildActivity(ExampleActivity.class).setup();
		// The sleep gives any second upload of the files time to reach the server before counting.
		Thread.sleep(1000);
		assertEquals("sent once", before + 2, received(name));
	}

	@Test
	public void filesLeftFromEarlierSessionsAreSentAgain() throws Exception {
		new PreferenceHelper(RuntimeEnvironment.getApplication()).setValue("app_device_id", "device1");
		// device1 makes sdevice1 this device's own folder; s0042 holds a text file and a video,
		// and s0043 is empty.
		File old = new File(temp, "s0042"), empty = new File(temp, "s0043"), own = new File(temp, "sdevice1");
		old.mkdirs();
		empty.mkdirs();
		own.mkdirs();
		File text = new File(old, "session.txt"), screen = new File(old, "screen_1.mp4"), other = new File(own, "now.txt");
		for (File f : new File[] {text, screen, other})
			try (FileWriter w = new FileWriter(f)) {
				w.write(f.getName());
			}
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// The text file is expected at /s3/files, and the mp4 at a path built from the folder name
		// after its s, here /s3/videos/0042/screen.
		TestSupport.waitFor(() -> !text.exists() && !screen.exists());
		String received = get("received");
		assertTrue(received, received.contains("/s3/files session.txt"));
		assertTrue(received, received.contains("/s3/videos/0042/screen screen_1.mp4"));
		assertFalse(empty.exists());
		assertTrue("the folder of this device is left", other.exists());
		assertEquals("device1", new DeviceIdentity(activity).getDeviceId());
		assertEquals("example-user", new DeviceIdentity(activity).getUserId());
	}

	@Test
	public void theDebugLogCollectsAndClears() {
		AppInfo.setContext(RuntimeEnvironment.getApplication());
		DebugLog.log("Test", "first message");
		String log = DebugLog.collectLog();
		// The message appears on both sides of the ==UXCAM== marker, and a second collect lacks
		// it, so collecting clears the log.
		assertTrue(log.indexOf("[Test]first message") < log.indexOf("==UXCAM=="));
		assertTrue(log.lastIndexOf("[Test]first message") > log.indexOf("==UXCAM=="));
		assertFalse(DebugLog.collectLog().contains("first message"));
	}
}
