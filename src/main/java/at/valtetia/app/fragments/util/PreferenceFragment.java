/*
 * Hosts a preference screen in a plain ListView inside an app fragment. onCreate makes the
 * PreferenceManager, onCreateView the list, and bindPreferences joins the manager's current screen
 * to that list, either in onActivityCreated when screenChanged is set or later through message 1
 * on the handler.
 */
package at.valtetia.app.fragments.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import at.valtetia.app.fragments.AFragment;

/**
 * A drawer fragment that shows a preference screen in a list. Subclasses set the screen up in
 * onCreate; message 1 of the handler binds it to the list once the list exists.
 */
public abstract class PreferenceFragment extends AFragment {

	protected PreferenceManager preferences;
	/** A screen was set and still has to be bound. */
	protected boolean screenChanged;
	/** The list exists, so binding can happen at once. */
	protected boolean pendingMessage;
	private ListView list;

	protected final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				bindPreferences();
		}
	};

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		preferences = new PreferenceManager(getActivity(), 100);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		list = new ListView(getActivity());
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		if (screenChanged)
			bindPreferences();
		pendingMessage = true;
	}

	private void bindPreferences() {
		PreferenceScreen screen = PreferenceManagerHelper.getPreferenceScreen(preferences);
		// Does nothing while there is no screen or the view is not made yet; the screen comes from
		// the helper, which returns null when reflection fails.
		if (screen != null && list != null)
			screen.bind(list);
	}

	public Preference findPreference(CharSequence key) {
		// Null before onCreate has made the manager.
		return preferences == null ? null : preferences.findPreference(key);
	}
}
