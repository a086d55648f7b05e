/*
 * Shows the app settings. onCreate inflates the preference screen through PreferenceManagerHelper,
 * installs it, and then wires click handlers for the rate, disclaimer and about entries. Leaving
 * the fragment resets the disclaimer setting.
 */
package at.valtetia.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.animation.Animation;

import at.valtetia.app.Application;
import at.valtetia.app.fragments.util.PreferenceFragment;
import at.valtetia.app.fragments.util.PreferenceManagerHelper;
import at.valtetia.app.preferences.AppSettings;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.nextstop.mannheim.R;

/**
 * Fragment für die Einstellungen der Applikation.
 * 
 * 
 */
public class SettingsFragment extends PreferenceFragment {

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// preferences is set by super.onCreate; without it the screen below cannot be inflated or
		// installed.
		if (preferences == null) {
			throw new RuntimeException("This should be called after super.onCreate.");
		}

		PreferenceScreen ps = PreferenceManagerHelper.inflateScreen(preferences, getActivity(),
				PreferenceManagerHelper.getPreferenceScreen(preferences));
		// Message 1 is sent only if a message was pending and none is already queued, so the
		// screen is not refreshed twice.
		if (PreferenceManagerHelper.setPreferences(preferences, ps) && ps != null) {
			screenChanged = true;
			if (pendingMessage && !handler.hasMessages(1)) {
				handler.obtainMessage(1).sendToTarget();
			}
		}
		// Each key must exist in the settings XML, otherwise findPreference returns null and this
		// call throws.
		findPreference("pRate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				application.showRateDialog(getActivity(), true);
				// Returning false lets the framework's default click handling run as well; the
				// other two handlers return true and consume the click.
				return false;
			}
		});
		
		findPreference("pDisclaimer").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				application.showIntro(getActivity(), null);
				return true;
			}
		});
		
		findPreference("pAbout").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				Application.showAbout(getActivity());		
				return true;
			}
		});

	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		return null;
	}

	@Override
	protected final int getLayoutResId() {
		return R.xml.settings;
	}

	@Override
	public final BaseViewModel getViewModel() {
		return null;
	}

	@Override
	public final int getIconResId() {
		return R.drawable.ic_menu_preferences;
	}

	@Override
	public final int getTitleResId() {
		return R.string.settings_title;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}
	
	@Override
	public void onDetach() {
		// Runs on every detach, so the disclaimer setting is reset each time the settings screen
		// is left.
		super.onDetach();
		// resets disclaimer
		AppSettings.resetDisclaimer();
	}

}
