/*
 * Handles push callbacks from the AGCMReceiver base. A notification payload becomes an Info
 * holding only its title and message, and is handed to NotificationReceiver.showNotification with
 * nextRefresh as the time to show it. Plain messages and JSON payloads are only logged, and only
 * in debug mode.
 */
package at.valtetia.app;

import android.content.Context;
import android.util.Log;

import at.valtetia.app.database.beans.Info;
import at.valtetia.common.gcm.AGCMReceiver;

public class GCMReceiver extends AGCMReceiver
{
	@Override
	public void notificationReceived(Context context, long nextRefresh, String text, String title, boolean silent, String routeUrl, String departureUrl)
	{
		if(Application.debugMode)
		{
			Log.d("DEBUG", "notificationReceived: "+text);
		}
		
		Info info = new Info();
		info.setMessage(text);
		info.setTitle(title);

		NotificationReceiver.showNotification(context, info, nextRefresh, silent);
	}

	@Override
	public void messageReceived(Context context, String message)
	{
		if(Application.debugMode)
		{
			Log.d("DEBUG", "messageReceived: "+message);
		}
	}
	
	@Override
	public void jsonReceived(Context context, String json)
	{
		if(Application.debugMode)
		{
			Log.d("DEBUG", "jsonReceived: "+json);
		}
	}
}
