/*
 * Chains the launch by hand, building each activity from the intent that the previous one started.
 * It then polls the main looper until the stations arrive and renders the decor view into a PNG.
 */
package at.valtetia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import at.valtetia.app.activities.MainActivity;
import at.valtetia.common.intro.IntroductionActivity;

/**
 * The start command (README): the host's part only. It starts the local transit server, launches
 * the launcher activity as a tap on the app icon would, lets the first start run (the intro pages,
 * left with the back key, then the main screen) and saves a
 * picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server starts once per process; a port that is already taken is treated as a running
		// server.
		TestSupport.startServer();
		// The package manager supplies the same launch intent that a tap on the launcher icon
		// sends.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// the first start shows the intro pages; leaving them starts the main screen
		MainActivity first = Robolectric.buildActivity(MainActivity.class, launch).create().get();
		// Only create runs on the first main activity, which is enough for it to start the intro.
		// The intro is then built from that intent and fully set up.
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class,
				shadowOf(first).getNextStartedActivity()).setup().get();
		// Back leaves the intro and starts the main screen, whose intent is picked up on the next
		// line.
		intro.onBackPressed();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
		Application app = (Application) activity.getApplication();
		// Waits up to 20 s. Each round advances the looper clock by 200 ms and sleeps 50 ms of
		// real time, so work running off the main thread can finish.
		long end = System.currentTimeMillis() + 20000;
		while (app.getStations().isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		// Two more seconds of looper time let the list and pager settle before drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size, which setup has laid out; a zero size would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory of the test run.
		File out = new File("target/screen.png");
		try (FileOutputStream o = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("Screen saved to " + out.getAbsolutePath());
	}
}
