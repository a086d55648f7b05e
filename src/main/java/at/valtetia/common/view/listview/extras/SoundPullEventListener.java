/*
 * Maps pull states to raw sound resources and, on each pull event, plays the matching sound with a
 * new MediaPlayer that releases itself when done. States with no sound pass silently.
 */
package at.valtetia.common.view.listview.extras;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import at.valtetia.common.view.listview.PullToRefreshBase;

/**
 * Plays a sound for pull events: the raw resource added for the event's state, at the volume set.
 */
public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

	private final Context context;
	private final Map<PullToRefreshBase.State, Integer> sounds = new HashMap<>();
	/**
	 * Applied to both channels at each event, so a change takes effect from the next sound;
	 * MediaPlayer expects 0 to 1.
	 */
	public float volume = 1f;

	public SoundPullEventListener(Context context) {
		this.context = context;
	}

	public void addSoundEvent(PullToRefreshBase.State state, int rawResId) {
		// One sound per state: adding a sound for the same state again replaces the earlier one.
		sounds.put(state, rawResId);
	}

	@Override
	public void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state) {
		Integer sound = sounds.get(state);
		if (sound == null)
			return;
		MediaPlayer player = MediaPlayer.create(context, sound);
		// create returns null when the resource cannot be played, and the event then stays silent.
		if (player != null) {
			player.setVolume(volume, volume);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}
