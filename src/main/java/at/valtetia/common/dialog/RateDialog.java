/*
 * Decides from counters in a per-package preferences file whether to ask the user to rate the app,
 * and builds that prompt. show does nothing when dontshow or rateclicked is set, unless on a test
 * device. It builds the store URL from a store-specific format. A test device gets the prompt at
 * once, skipping the counters. Otherwise show counts launches, resetting the count on a new
 * version code when the resource flag asks. It records the first launch time, shows the prompt
 * once the launch, day and reminder thresholds hold, and commits. The rating bar and rate button
 * set rateclicked, later records date_reminder_pressed, and cancelling sets dontshow.
 */
package at.valtetia.common.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import at.valtetia.common.AppResources;
import at.valtetia.common.app.ValteTiaApplication;

/***
 * Rate dialog: - ask later, remember date and counter - don't ask --> dontshow
 */
public final class RateDialog extends BaseDialog {
	private View	contentView;

	private RateDialog(Context context) {
		super(context);
		setIconResource(AppResources.drawable.ic_menu_like);
		contentView = inflateContent(AppResources.layout.dialog_rate);
	}

	public enum APP_STORE {
		PLAY, AMAZON, BLACKBERRY;
	}

	public static void show(final Activity activity, final String appName, final APP_STORE store, boolean isTestDevice) {

		final String RATE_PREFS_FILE = activity.getPackageName() + ".ratedialog";

		final SharedPreferences pref = activity.getSharedPreferences(RATE_PREFS_FILE, Context.MODE_PRIVATE);

		// && binds tighter than ||, so a test device always passes; otherwise both dontshow and
		// rateclicked must be unset. For example, dontshow true on a normal device skips
		// everything.
		if (isTestDevice || !pref.getBoolean("dontshow", false) && !pref.getBoolean("rateclicked", false) == true) {
			final SharedPreferences.Editor editor = pref.edit();

			String marketUrlFormat = "";
			String appPackage = activity.getPackageName();

			switch (store) {
			case AMAZON:
				marketUrlFormat = activity.getString(AppResources.string.url_market_amazon);
				break;
			case BLACKBERRY:
				marketUrlFormat = activity.getString(AppResources.string.url_market_blackebrry);
				appPackage = "";
				break;
			case PLAY:
				marketUrlFormat = activity.getString(AppResources.string.url_market_google_play);
				break;
			}

			final String marketUrl = String.format(marketUrlFormat, appPackage);

			// test device
			if (isTestDevice) {
				RateDialog dialog = buildDialog(activity, editor, appName, marketUrl);
				// buildDialog has already shown the dialog; hiding the later button and running
				// layoutButtons again leaves only the centered rate button.
				dialog.button1.setVisibility(View.GONE);
				dialog.layoutButtons();
			}
			else {

				final Resources res = activity.getResources();

				long launch_count = pref.getLong("launch_count", 0);
				long date_firstLaunch = pref.getLong("date_firstlaunch", 0);
				long date_reminder_pressed = pref.getLong("date_reminder_pressed", 0);

				final boolean versionReset = res.getBoolean(AppResources.bool.reatedialog_reset_on_new_version);
				if (versionReset) {
					// launch count gets reset if versioncode changes
					try {
						final PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
						final int newVersionCode = pinfo.versionCode;

						// A first run reads 0, so it counts as a change. If the package lookup
						// throws, the count is kept and no version code is stored.
						int versionCode = pref.getInt("versioncode", 0);
						if (versionCode != newVersionCode) {
							launch_count = 0;
						}
						editor.putInt("versioncode", newVersionCode);
					} catch (Exception e) {
					}
				}

				// Increment launch counter
				launch_count += 1;
				editor.putLong("launch_count", launch_count);

				// Get date of first launch
				if (date_firstLaunch == 0) {
					// 0 marks an unset first launch, so this time is written once and never moved
					// later.
					date_firstLaunch = System.currentTimeMillis();
					editor.putLong("date_firstlaunch", date_firstLaunch);
				}

				// For example, with 7 launches and 3 days configured, the prompt needs the 7th or
				// a later launch and 3 × 86,400,000 = 259,200,000 ms since the first launch.
				if (launch_count >= res.getInteger(AppResources.integer.ratedialog_launches_until_prompt)) {
					final long ms_days_until_prompt = res.getInteger(AppResources.integer.ratedialog_days_until_prompt) * 24 * 60 * 60 * 1000L;
					if (System.currentTimeMillis() >= date_firstLaunch + ms_days_until_prompt) {
						// Without a reminder press the prompt shows as soon as both thresholds
						// hold. After a press it also waits days_before_reminding from the time of
						// that press.
						if (date_reminder_pressed == 0) {
							buildDialog(activity, editor, appName, marketUrl);
						}
						else {
							final long ms_days_before_reminding = res.getInteger(AppResources.integer.ratedialog_days_before_reminding) * 24 * 60 * 60 * 1000L;
							if (System.currentTimeMillis() >= date_reminder_pressed + ms_days_before_reminding) {
								buildDialog(activity, editor, appName, marketUrl);
							}
						}
					}
				}

				// Commit changes
				editor.commit();
			}

		}
	}

	@SuppressLint("NewApi")
	private static RateDialog buildDialog(final Activity activity, final SharedPreferences.Editor editor, final String appName, final String marketUrl) {
		final RateDialog dialog = new RateDialog(activity);
		dialog.setTitle(String.format(activity.getString(AppResources.string.rate_title), appName));
		((TextView) dialog.contentView.findViewById(AppResources.id.dialog_message)).setText(String.format(activity.getString(AppResources.string.rate_message), appName));

		// RatingBar
		RatingBar ratingBar = (RatingBar) dialog.contentView.findViewById(AppResources.id.dialog_rating_bar);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Any rating change sets the bar back to 5.
				ratingBar.setRating(5);
			}
		});
		// Acts on any touch event, not just a completed tap, and returns true to consume it. It
		// opens the store, records rateclicked and dismisses the dialog.
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
					if (editor != null) {
						editor.putBoolean("rateclicked", true);
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				return true;
			}
		});
		ratingBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
					if (editor != null) {
						editor.putBoolean("rateclicked", true);
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		// The rate button does the same as touching the rating bar.
		dialog.setButton2(String.format(activity.getString(AppResources.string.rate), appName), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
					if (editor != null) {
						editor.putBoolean("rateclicked", true);
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		// Moves button2 to the end of the button row and centers both it and the row, before
		// button1 is set.
		dialog.layoutButtons();
		// Recording the press time makes a later show wait days_before_reminding from now before
		// prompting again.
		dialog.setButton1(activity.getString(AppResources.string.rate_later), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (editor != null) {
					editor.putLong("date_reminder_pressed", System.currentTimeMillis());
					editor.commit();
				}
				dialog.dismiss();
			}
		});

		// Cancelling, for example with back, sets dontshow, so afterwards only a test device sees
		// the prompt.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (editor != null) {
					editor.putBoolean("dontshow", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});

		// BaseDialog.show does nothing while the activity is finishing.
		dialog.show();

		ValteTiaApplication.getInstance((Context) activity).getTracker().trackView(activity, "rate app dialog");
		return dialog;
	}

}
