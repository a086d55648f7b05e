/*
 * Prepares a broadcast Intent for NotyReceiver and schedules it with AlarmManager. The constructor
 * fills the required extras and a fresh tagid. The setters add optional extras to the same public
 * intent. schedule wraps that intent in a PendingIntent, so only setters called before schedule
 * take effect.
 */
package at.valtetia.common.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

public final class NotySender {
	/**
	 * Seeded from the current seconds masked to the low 24 bits, so the ids stay positive and
	 * usually differ between process starts; incrementAndGet then gives each sender its own id.
	 */
	private static final AtomicInteger nextTagId = new AtomicInteger((int) (System.currentTimeMillis() / 1000) & 0xFFFFFF);
	public Intent intent;
	private AlarmManager mAlarmManager;
	private Context context;
	public NotySender(Context context, String title, String text, Class<?> rootClass, Bundle bundle, int smallIcon) {
		this.context = context;
		mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent notyIntent = new Intent(this.context, NotyReceiver.class);
		notyIntent.putExtra("TITLE", title);
		notyIntent.putExtra("TEXT", text);
		if( bundle != null ) {
			notyIntent.putExtra("INTENT_BUNDLE", bundle);
		}
		notyIntent.putExtra("SMALL_ICON", smallIcon );
		notyIntent.putExtra("CLASS_NAME", rootClass.getName());
		notyIntent.putExtra("tagid", nextTagId.incrementAndGet());
		intent = notyIntent;
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.setType("NotySender");
	}

	public final void setBigIcon(int icon){
		intent.putExtra("BIG_ICON", icon);
	}
	
	public final void setTime(long t){
		intent.putExtra("TIME", t );
	}
	
	public final void setVibrate(boolean vibrate) {
		intent.putExtra("VIBRATE", vibrate);
	}
	public final void setSound(String soundUri) {
		intent.putExtra("SOUND", soundUri);
	}
	public final void schedule(long timeInMillis) {
		// The request code is the "tagid" extra, new for each sender, so every notification keeps
		// its own alarm; scheduling the same sender again moves its alarm.
		final PendingIntent pi = PendingIntent.getBroadcast(context,intent.getIntExtra("tagid", 0), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC fires at wall-clock time and does not wake a sleeping device.
		mAlarmManager.set(AlarmManager.RTC, timeInMillis, pi);
	}	
}
