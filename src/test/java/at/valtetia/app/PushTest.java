/*
 * Drives the app's push handling under Robolectric against the local stub server. deliver feeds
 * intents to the push service, push builds receive messages from key/value pairs, and fireAlarms
 * sets off the alarms that messages schedule and collects the notifications that result. The tests
 * check registration on the server, the sound and vibration of notifications, what a tap opens,
 * and market pushes.
 */
package at.valtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import at.nextstop.mannheim.R;
import at.valtetia.app.database.beans.Info;
import at.valtetia.app.preferences.AppSettings;
import at.valtetia.common.gcm.GCMIntentService;
import at.valtetia.common.gcm.MarketReceiverActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Built per test instance from the current Robolectric application, so the shadows of these
	 * managers record what this test's app schedules and posts.
	 */
	private final Application app = (Application) RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	/** Hands an intent to the app's push service, as the push registrar does. */
	private static void deliver(Intent intent) {
		// Calls create, then startCommand with flags 0 and start id 1, the same steps a started
		// service goes through.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private static void push(String... keysAndValues) {
		Intent message = new Intent(GCMRegistrar.ACTION_RECEIVE);
		// Arguments alternate key and value. For example, push("A", "x", "B", "y") gives extras
		// A=x and B=y; an odd count reads past the end and throws.
		for (int i = 0; i < keysAndValues.length; i += 2)
			message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		deliver(message);
	}

	private static String registrations() {
		// Reads the server's listing as UTF-8 text. Any failure becomes an AssertionError, so the
		// test fails with the cause attached.
		try (InputStream in = new URL("http://localhost:8642/push/registrations").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the alarms of the scheduled notifications go off. */
	private List<Notification> fireAlarms(int expected) throws Exception {
		// Waits until exactly the expected number of alarms is scheduled, because messages turn
		// into alarms before they become notifications.
		TestSupport.waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == expected);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			alarm.operation.send();
		// Lets the broadcasts sent by the alarms run on the main looper, so their notifications
		// are posted before they are read.
		TestSupport.idle();
		return shadowOf(notifications).getAllNotifications();
	}

	@Test
	public void registerAtStartThenUnregister() {
		// Starting the app already queued the registration service intent; delivering it performs
		// the registration.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		deliver(registration);
		TestSupport.waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
		String id = GCMRegistrar.getRegistrationId(app);
		// The server lists each registration with its app id, package name and registration id.
		assertTrue(registrations().contains("appid=default, name=at.nextstop.mannheim, regId=" + id));

		// Unregistering queues another service start, which must be delivered the same way before
		// the server forgets the id.
		app.gcm.unregister();
		deliver(shadowOf(app).getNextStartedService());
		TestSupport.waitFor(() -> !GCMRegistrar.isRegisteredOnServer(app));
		assertFalse(registrations().contains(id));
		// After unregistering, the registrar holds an empty string rather than the old id.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void messagesBecomeNotificationsSoundAndVibrationUnlessSilentAndOpenTheNews() throws Exception {
		// Two messages; the second one carries the silent flag.
		push("NOTIFICATION_TITLE", "Tram 5", "NOTIFICATION_MESSAGE", "<b>Works</b> at Water Tower");
		push("NOTIFICATION_TITLE", "Bus 60", "NOTIFICATION_MESSAGE", "Harbour closed", "NOTIFICATION_SILENT", "silent");
		List<Notification> shown = fireAlarms(2);
		assertEquals(2, shown.size());
		// The order of the notifications is not fixed, so the loud one is picked by its title.
		Notification loud = shadowOf(shown.get(0)).getContentTitle().equals("Tram 5") ? shown.get(0) : shown.get(1);
		Notification silent = loud == shown.get(0) ? shown.get(1) : shown.get(0);
		// The markup in the message is dropped from the shown text.
		assertEquals("Works at Water Tower", shadowOf(loud).getContentText().toString());
		// The loud notification has a sound and default vibration; the silent one below has
		// neither.
		assertEquals("android.resource://at.nextstop.mannheim/2131099653", String.valueOf(loud.sound));
		assertTrue((loud.defaults & Notification.DEFAULT_VIBRATE) != 0);
		assertNull(silent.sound);
		assertEquals(0, silent.defaults & Notification.DEFAULT_VIBRATE);

		// The tap intent starts the main screen, which opens a dialog titled with the push title.
		Intent tap = shadowOf(loud.contentIntent).getSavedIntent();
		TestSupport.startMain(tap);
		TestSupport.idle();
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
		assertEquals("Tram 5", title.getText().toString());

		// With notifications switched off, showNotification refuses and returns false. The flag is
		// set back afterwards for the code that runs later.
		AppSettings.notificationEnabled.set(false);
		Info info = new Info();
		info.setTitle("Off");
		assertFalse(NotificationReceiver.showNotification(app, info, 0, false));
		AppSettings.notificationEnabled.set(true);
	}

	@Test
	public void marketPushOpensTheStorePageUnlessInstalledOrNoMarketPush() throws Exception {
		// A market push naming another app's package.
		push("JSON_ACTION", "{\"packageid\":\"org.example.ferry\",\"title\":\"Ferry\",\"message\":\"Try the ferry app\",\"when\":0}");
		Notification market = fireAlarms(1).get(0);
		Intent tap = shadowOf(market.contentIntent).getSavedIntent();
		assertEquals(MarketReceiverActivity.class.getName(), tap.getComponent().getClassName());
		// Creating the tap target starts a view intent on the store's details page for that
		// package.
		MarketReceiverActivity store = Robolectric.buildActivity(MarketReceiverActivity.class, tap).create().get();
		assertEquals("https://play.google.com/store/apps/details?id=org.example.ferry",
				shadowOf(store).getNextStartedActivity().getDataString());

		GCMReceiver receiver = new GCMReceiver();
		// The app's own package still counts as a market push but schedules no alarm. A missing
		// packageid or broken JSON is not treated as a market push.
		assertTrue(receiver.jsonReceivedMarket(app, "{\"packageid\":\"at.nextstop.mannheim\",\"title\":\"Us\"}"));
		assertFalse("no package, no market push", receiver.jsonReceivedMarket(app, "{\"title\":\"News\"}"));
		assertFalse(receiver.jsonReceivedMarket(app, "{\"packageid\":"));
		// The single scheduled alarm is the ferry push's; none of the calls above added another.
		assertEquals("the installed app is not promoted", 1, shadowOf(alarms).getScheduledAlarms().size());
	}
}
