/*
 * Turns a broadcast carrying notification extras into a posted system notification. onReceive
 * reads the title, text, time, icons, sound, vibration flag and the name of the activity to open,
 * then loads an optional big picture from an app-private file and deletes that file. It builds the
 * notification with NotificationCompat and posts it under a tag and id. addNotificationAction adds
 * up to two action buttons from the numbered ICON, TITLE, CLASS and BUNDLE_ACTION keys, which are
 * the keys NotySender fills in.
 */
package at.valtetia.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class NotyReceiver extends BroadcastReceiver {

	@Override
	public IBinder peekService(Context myContext, Intent service) {
		return super.peekService(myContext, service);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras come out of the Bundle as null, 0 or false, so the fallbacks below cover
		// an absent tag and a tagid of 0.
		Bundle b = intent.getExtras();

		Bundle intentBundle = b.getBundle("INTENT_BUNDLE");
		Log.e("NOTY", "BUNDLE AVAILABLE IN NOTYRECEIVER: " + (intentBundle != null));
		String tag = b.getString("tag");
		if(tag == null) tag = "funnyslim";
		int tagid = b.getInt("tagid");
		if( tagid == 0 ) tagid = 10101;
		String title = b.getString("TITLE");
		String text = b.getString("TEXT");
		long time = b.getLong("TIME");

		int smallIcon = b.getInt("SMALL_ICON");
		int bigIcon = b.getInt("BIG_ICON");
		String className = b.getString("CLASS_NAME");
		boolean vibrate = b.getBoolean("VIBRATE");
		String sound = b.getString("SOUND");
		
		Class<?> rootClass = null;
		// An unknown or null class name leaves rootClass null; the exception is swallowed.
		try { rootClass = Class.forName(className); } catch(Exception e) {}
		Bitmap bigImage  = null;
		String bigImageFileName = b.getString("BUNDLE_EXTRA_IMAGE_FILE_NAME");
		if( bigImageFileName != null ) {
			try {
				// The file is read once and deleted right after decoding, so a second delivery
				// with the same name finds no file and falls through to the plain style.
				FileInputStream fis = context.openFileInput(bigImageFileName);
				bigImage = BitmapFactory.decodeStream(fis);
				fis.close();
				Log.e("NOTY","BIG IMAGE FILE: " + bigImageFileName);
				File f = context.getFileStreamPath(bigImageFileName);
				f.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Intent mainIntent = new Intent(context, rootClass);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.putExtra("INTENT_EXTRA_BUNDLE", intentBundle);
		// Using tagid as the request code keeps one PendingIntent per notification;
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code.
		PendingIntent pi = PendingIntent.getActivity(context, tagid, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(pi);
		builder.setSmallIcon(smallIcon);
		builder.setWhen(time);
		builder.setAutoCancel(true);
		
		if(bigImage != null) {
			NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
			bps.bigPicture(bigImage);
			builder.setStyle(bps);
		} else {
			Log.i("NOTY", "No iamge available");
		}

		//SETTING THE LARGE NOTY IMAGE
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bigIcon);
		if(bitmap != null) builder.setLargeIcon(bitmap);

		if( sound != null ) {
			builder.setSound(Uri.parse(sound), AudioManager.STREAM_NOTIFICATION);
		}

		addNotificationAction(builder, context,b,"ICON_1","TITLE_1","CLASS_1", "BUNDLE_ACTION_1");
		addNotificationAction(builder, context,b,"ICON_2","TITLE_2","CLASS_2", "BUNDLE_ACTION_2");

		Notification noty = builder.build();
		
		if(vibrate) {
			// Vibration is OR-ed into defaults after build, so the defaults the builder set stay
			// in place.
			noty.defaults |= Notification.DEFAULT_VIBRATE;
		}
		
		// This assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
		noty.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager notyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same tag and tagid replaces the shown notification instead of
		// adding a second one.
		notyMgr.notify(tag, tagid, noty);
	}


	/**
	 * Adds one action button only when the class under classTag resolves; otherwise nothing is
	 * added. The PendingIntent's request code is the icon resource id, and exceptions are printed
	 * rather than thrown, so a bad action does not stop the notification.
	 */
	private static void addNotificationAction(NotificationCompat.Builder builder,Context context, Bundle b, String iconTag, String titleTag, String classTag, String bundleActionTag) {
		try {
			Class<?> actionClass = null;
			int icon = b.getInt(iconTag);
			String title = b.getString(titleTag);
			String className = b.getString(classTag);
			try { actionClass = Class.forName(className); } catch(Exception e) {}
			if(actionClass == null) return;
			Intent i = new Intent(context, actionClass);

			i.putExtra("INTENT_EXTRA_NOTIFICATION_TAG", "funnyslim");
			i.putExtra("INTENT_EXTRA_NOTIFICATION_ID", 10101);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			try {
				// The action's own bundle is forwarded under the same key that the content intent
				// uses.
				if(b.getBundle(bundleActionTag) != null) {
					i.putExtra("INTENT_EXTRA_BUNDLE", b.getBundle(bundleActionTag));
				}
			} catch(Exception e) {}
			
			builder.addAction(icon, title, PendingIntent.getActivity(context, icon, i, PendingIntent.FLAG_UPDATE_CURRENT));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
