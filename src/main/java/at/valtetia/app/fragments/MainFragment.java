/*
 * Runs the app's main screen: it hosts the tab pager, whose adapter comes from the MainActivity
 * pager controller, and passes page changes back to that activity. The first time a view is
 * created, it also runs one-time startup work: rate and buy dialogs, a delayed departure reload,
 * selecting tab 1, handling a station or address sent in the launch intent, an info dialog, and an
 * update prompt. While resumed, a Timer refreshes the departures of the activity's stations view
 * model every 60 s and posts the list refresh to the activity handler. The inflated view is cached
 * in mainView and reused on later onCreateView calls.
 */
package at.valtetia.app.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.valtetia.app.Application;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.adapters.TripPagerAdapter;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.preferences.AdSettings;
import at.valtetia.app.preferences.AppSettings;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.view.pager.ValteTiaViewPager;
import at.valtetia.app.view.pager.ViewPager;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.valtetia.common.app.AppPreferences;
import at.valtetia.common.dialog.BaseDialog;
import at.nextstop.mannheim.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * MainFragment, das "Heartbeat" Fragment der gesamten App
 * hier wird der Viewpager für die einzelnen Tabs verwaltet
 *
 */
public class MainFragment extends AFragment implements ViewPager.OnPageChangeListener {

	/** Haupt-Viewpager für die einzelnen Screens -> Tabs */
	public ValteTiaViewPager pager;

	/** Adapter für den Viewpager (wird von der MainActivity übergeben) */
	private TripPagerAdapter pagerAdapter;

	/**
	 * Taken from the activity in onCreate; when it is null, the activity is finished and the
	 * startup block in onCreateView is skipped.
	 */
	DepartureManager departureManager;

	private Application app;

	/** <code>true</code> wenn <code>onCreateView()</code> bereits ausgeführt wurde */
	private boolean initialized;
	
	/**
	 * The activity's handler: it runs the delayed reload and version dialog, and brings Timer
	 * results back from the Timer thread.
	 */
	Handler handler;
	
	/**
	 * Id of the station last loaded from the intent. It starts at 0, so a nonzero id loads once
	 * and a repeat of the same id is ignored.
	 */
	private long lastStationId;
	
	/** TimerTask, der die Abfahrten aktualisiert */
	private TimerTask updateTask;
	/** Timer für das Starten von <code>updateTask</code> */
	private Timer updateTimer;
	
	MainActivity mainActivity;
	/**
	 * Cached root view, so the pager and its pages survive when the fragment's view is destroyed
	 * and created again.
	 */
	private View mainView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The host must be a MainActivity; any other activity makes this cast throw.
		mainActivity = (MainActivity)getActivity();
		app = (Application) mainActivity.getApplication();
		
		departureManager = mainActivity.getDepartureManager();
		if(departureManager == null){
			mainActivity.finish();
			return;
		}
		
		// May stay null; selectPage then does nothing, and the pager gets no adapter.
		pagerAdapter = mainActivity.pagerController != null ? mainActivity.pagerController.pagerAdapter : null;
		// get handler
		handler = mainActivity.getHandler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Only the first call inflates and runs setup; later calls go to the else branch and reuse
		// the cached view.
		if(mainView == null){

			mainView = inflater.inflate(R.layout.activity_main, container, false);
			if(mainView!=null){
				// Returning here skips the startup block below, because the activity is already
				// finishing.
				if (components == null) {
					mainActivity.finish();
					return mainView;
				}
				pager = (ValteTiaViewPager) mainView.findViewById(R.id.pager);
				// Without a pager the loading dialog is still dismissed, but the startup work is
				// not run.
				if (pager == null) {
					components.dismissLoadingDialog();
					return mainView;
				}
				pager.setOnPageChangeListener(this);
				// Keeps up to four pages on each side of the current one alive, so swiping between
				// tabs does not rebuild their views.
				pager.setOffscreenPageLimit(4);
				pager.setPageMargin(0);
				pager.setAdapter(pagerAdapter);
				pager.setVisibility(View.VISIBLE);
				components.dismissLoadingDialog();

			}
			// Guards the one-time startup work: dialogs, the delayed reload, intent handling and
			// the version check. None of it runs for an activity that finishes for want of a
			// departure manager.
			if(!initialized && departureManager != null){
				initialized = true;
				// if rate dialog should be shown:
				if (!AppSettings.rateShown.value.booleanValue()) {
					Application.showRateDialog(mainActivity, false);
				}
				// The buy dialog shows on launch counts 17, 34, 51 and so on, unless it is
				// disabled or the full version is active.
				if (AppPreferences.getLaunchCount() % 17 == 0 && !AppSettings.buyDialogDisabled.value.booleanValue()
						&& !components.application.isFullVersion()) {
					final BaseDialog buyDialog = new BaseDialog(components.activity);
					buyDialog.setTitle(components.activity.getString(R.string.dialog_buy_title));
					buyDialog.setMessage(components.activity.getString(R.string.dialog_buy_message));
					buyDialog.setIconResource(R.drawable.ic_menu_google_play_store);
					buyDialog.setButton1(components.getString(R.string.cancle), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							buyDialog.dismiss();
						}
					});
					buyDialog.setButton2(components.getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							buyDialog.dismiss();
							components.activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + components.activity.getPackageName())));
						}
					});
					buyDialog.show();
				}
				// reload departures delayed
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs 12000 ms after the first view creation, on the handler's thread.
						departureManager.reload();

					}
				}, 12000L);
				// Opens the second tab at startup; the switch is posted to the UI thread.
				selectPage(1);
				// load departure if exist in intent
				try {
					String stadiumId = mainActivity.getIntent().getStringExtra("BUNDLE_STATION_DEPARTURES");
					if (stadiumId != null) {
						// A non-numeric id throws here; the catch below prints it, and nothing is
						// loaded.
						long idLong = Long.parseLong(stadiumId);
						Station s = app.findStationById(idLong);
						// load only if not yet loaded -> handle by lastStationId
						if (s != null && lastStationId != idLong) {
							lastStationId = idLong;
							departureManager.loadDepartures(s, true, DepartureResponse.REQUEST_TYPE.NORMAL);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				// check if navigation from intent
				try {
					Intent intent = mainActivity.getIntent();
					if (intent != null) {
						String scheme = intent.getScheme();
						if (Application.debugMode) {

							Log.e("DEBUG", "scheme:"+scheme);
						}
						if (scheme != null) {
							Uri data = intent.getData();
							if (data != null) {
								Log.e("DEBUG", "data2:"+data.toString());
							}
							// only parse google maps links from http scheme
							if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
								if (data != null) {
									String query = data.getQuery();
									if (query != null) {
										Log.e("DEBUG", "query:"+data.getQuery());
										String[] parameters = query.split("&");
										if (parameters != null && parameters.length > 0) {
											String leftQuery = parameters[0];
											if (leftQuery != null) {
												String[] addressParts = leftQuery.split("@");
												if (addressParts != null && addressParts.length > 0) {
													String address = addressParts[0].replace("+", " ").replace("daddr=", "");
													navigateToAddress(address);
												}
											}
										}
									}
								}
							} else if (scheme.equalsIgnoreCase("geo")) {
								if (data != null) {
									String query = data.getQuery();
									if (query != null && query.contains("q=")) {
										// Unlike the http branch, this one only removes "q=" and
										// does not turn '+' into spaces.
										String address = query.replace("q=", "");
										navigateToAddress(address);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// show info message from intent
				handleIntentInfo(mainActivity.getIntent());
				
				// check for app version
				try {
					// Despite its name, this is the installed version code. If it is lower than
					// the stored adVersionCode, the update dialog is shown 10000 ms later.
					int minVersion = app.getVersionCode();
					int currPlayVersion = AdSettings.adVersionCode.value.intValue();
					Log.v("VERSION", "Version: "+minVersion+" Play Store Version: "+currPlayVersion);
					if(minVersion < currPlayVersion){
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									components.application.getVersionCode();
									final BaseDialog versionDialog = new BaseDialog(components.activity);
									versionDialog.setIconResource(R.drawable.ic_dialog_title);
									versionDialog.setTitle(components.getString(R.string.dialog_update_version_title));
									versionDialog.setMessage(components.getString(R.string.dialog_update_version_msg));
									versionDialog.setButton1(components.getString(android.R.string.ok),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													versionDialog.dismiss();
													components.activity.startActivity(new Intent(Intent.ACTION_VIEW,
															Uri.parse("market://details?id=" + components.activity.getPackageName())));
												}
											});
									versionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											versionDialog.dismiss();
										}
									});
									versionDialog.show();
								} catch (Exception e) {
									Log.e("VERSION", "Can not check version");
								}
							}
							
						}, 10000L);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else{
			try {
				// A view can have only one parent, so the cached view is detached from its old
				// container before it is returned again. When there is no parent, the exception is
				// ignored.
				ViewGroup parent = (ViewGroup) mainView.getParent();
				parent.removeView(mainView);

			}
			catch (Exception e) {
			}
		}

		return mainView;
	}

	

	@Override
	public void onPause() {
		super.onPause();
		// Stops the periodic refresh while paused; onResume then builds a fresh Timer.
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
	}	

	@Override
	public void onResume() {
		super.onResume();
		// A new Timer is needed on each resume, because a cancelled java.util.Timer cannot
		// schedule tasks again.
		updateTimer = new Timer("UpdateDeparturesTimerB1");

		updateTask = new TimerTask() {
			@Override
			public void run() {
				// refresh departures
				if (mainActivity.stationsViewModel != null) {
					// Runs on the Timer's background thread. The UI notification is therefore
					// posted to the handler, not called from here.
					mainActivity.stationsViewModel.refreshDepartures();
					if (handler != null) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if (mainActivity!= null && mainActivity.stationsViewModel != null) {
									mainActivity.stationsViewModel.notifyDataSetChanged();
								}
							}
						});
					}
				}
			}
		};

		// A delay of 0 and a period of 60000 mean the first refresh runs at once, then every 60 s.
		updateTimer.schedule(updateTask, 0L, 60000L);
		if (mainActivity != null) {
			// Reports the current page to the activity again, so it can restore its state for that
			// page after a resume.
			mainActivity.onPageSelected(mainActivity.currentPage);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This fragment inflates its own layout in onCreateView, so it gives no view model and returns
	 * 0 for the layout and title.
	 */
	@Override
	public final BaseViewModel getViewModel() {
		return null;
	}

	@Override
	protected final int getLayoutResId() {
		return 0;
	}

	@Override
	public final int getIconResId() {
		return R.drawable.ic_title_logoo;
	}

	@Override
	public final int getTitleResId() {
		return 0;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Detaches the cached view so the next onCreateView can attach it to a new container.
			ViewGroup parent = (ViewGroup) mainView.getParent();
			parent.removeView(mainView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void handleIntentInfo(Intent intent) {
		try {
			if (intent != null) {
				Bundle bundle = intent.getBundleExtra("INTENT_EXTRA_BUNDLE");
				// If the intent has no INTENT_EXTRA_BUNDLE, this call throws and the empty catch
				// swallows it, so no dialog is shown.
				if (bundle.getBoolean("INFO", false)) {
					int departureId = bundle.getInt("BUNDLE_INFO_ID", -1);
					// The dialog is shown when no id is given (-1), or when an id is given and the
					// activity has a station. Example: BUNDLE_INFO_ID 5 with no station shows
					// nothing.
					boolean hasDeparture = departureId == -1 ? false : mainActivity.hasStation();
					if (departureId == -1 || hasDeparture) {
						String title = bundle.getString("TITLE");
						String message = bundle.getString("MESSAGE");
						if (message != null) {
							// Turns HTML markup in the message into plain text.
							message = Html.fromHtml(message).toString();
						}
						BaseDialog infoDialog = new BaseDialog(components.activity);
						infoDialog.setIconResource(R.drawable.ic_dialog_info);
						infoDialog.setTitle(title);
						infoDialog.setMessage(message);
						infoDialog.setDefaultButton();
						infoDialog.show();
						NotificationManager nm = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
						// After the info is shown, all of this app's notifications are cleared.
						nm.cancelAll();
					}
				}
			}
		} catch (Exception e) {
		}

	}


/** 
 * Leitet ein empfangenes Query an die Routensuche weiter.
 * 
 * @param address Abzufragende Adresse.
 **/
	private void navigateToAddress(final String address) {
		if (address != null && address.length() > 0) {
			// Switches to tab 0 first. The destination is then set after 1500 ms, retrying every
			// 1500 ms until the activity returns a trip view model.
			mainActivity.showPage(0);
			mainActivity.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mainActivity.getTripViewModel() != null) {
						mainActivity.getTripViewModel().setDestination(address);
					} else {
						mainActivity.getHandler().postDelayed(this, 1500);
						Log.e("DEBUG", "REPOST ADERESS");
					}
				}
			}, 1500);

		}
	}

	/** Wählt einen neuen Tab im Viewpager. */
	public final void selectPage(final int index) {
		// Indexes at or beyond the adapter's page count are ignored.
		if (pagerAdapter != null && index < pagerAdapter.getCount()) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// true makes the pager scroll smoothly to the page instead of jumping.
						pager.setCurrentItem(index, true);
					}
				});
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Every page change goes to the activity, which owns the page-dependent state.
		mainActivity.onPageSelected(position);
	}
}
