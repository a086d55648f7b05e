/*
 * Covers both ends of the notification flow. showNotification builds a system notification from an
 * Info and schedules it, either at the given time or at once. onCreate is the activity opened from
 * a notification carrying route or departure flags: it starts navigation or MainActivity, then
 * always clears all notifications and finishes without showing a screen of its own.
 */
package at.valtetia.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.preferences.AppSettings;
import at.valtetia.app.database.beans.Info;
import at.valtetia.common.notification.NotySender;
import at.nextstop.mannheim.R;

public class NotificationReceiver extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// If the bundle is missing, the getBoolean call throws. The catch prints the exception,
		// and control still reaches the cancel and finish below.
		try
		{
			Intent intent = getIntent();
			Bundle bundle = intent.getBundleExtra("INTENT_EXTRA_BUNDLE");
			
			// extract bundle
			boolean navigation = bundle.getBoolean("BUNDLE_NAVIGATION", false);
			boolean departures = bundle.getBoolean("BUNDLE_DEPARTURES", false);
			String routeUrl = bundle.getString("BUNDLE_NAVIGATION_STRING");
			String stationIdString = bundle.getString("BUNDLE_STATION_DEPARTURES");

			// handle actions
			if(navigation)
			{
				if(routeUrl != null)
				{
					Application.startNavigation(NotificationReceiver.this, routeUrl);
				}
			}
			else if(departures)
			{
				Intent i = new Intent(NotificationReceiver.this, MainActivity.class);
				if(stationIdString != null)
				{
					i.putExtra("BUNDLE_STATION_DEPARTURES", stationIdString);
				}
				// SINGLE_TOP lets a MainActivity already on top receive the station extra through
				// onNewIntent instead of a second instance being created.
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Runs on every path, failures included, so opening any notification clears all of this
		// app's notifications.
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
		finish();
	}

	/**
	 * Returns true only when notifications are enabled and the notification was built and
	 * scheduled without an exception. Any failure is printed and gives false.
	 */
	public static boolean showNotification(Context context, Info info, long time, boolean silent)
	{
		try
		{
			// notificationEnabled is the setting from the preferences AppSettings. When it is off,
			// nothing is scheduled.
			if(AppSettings.notificationEnabled.value.booleanValue())
			{
				Bundle bundle = new Bundle();
				bundle.putBoolean("INFO", true);
				bundle.putString("TITLE",info.getTitle());
				bundle.putString("MESSAGE",info.getMessage());
				bundle.putString("URL",info.getUrl());
				if(info.getId() != null)
					bundle.putInt("BUNDLE_INFO_ID", info.getId());
				
				// The bundle keeps the raw message; only the visible notification text is
				// converted from HTML to plain text.
				String msg = info.getMessage();
				if(msg != null)
				{
					Spanned s = Html.fromHtml(msg);
					
					if(s != null)
					{
						msg = s.toString();
					}
				}

				NotySender notySender = new NotySender(context, info.getTitle(), msg, MainActivity.class, bundle, R.drawable.ic_title_logoo);
				notySender.setBigIcon(R.drawable.ic_launcher);
				notySender.setVibrate(!silent);
				
				if(!silent)
				{
					notySender.setSound("android.resource://"+context.getApplicationContext().getPackageName()+"/2131099653");
				}
				
				// A time equal to now or later is also set as the notification time and scheduled
				// for then. For example, time == now gives a difference of 0 and takes the else
				// branch.
				if(System.currentTimeMillis() - time > 0)
				{
					// time already passed: show immediately
					notySender.schedule(System.currentTimeMillis());
				}
				else
				{
					notySender.setTime(time);
					notySender.schedule(time);
				}
				
				return true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
}
