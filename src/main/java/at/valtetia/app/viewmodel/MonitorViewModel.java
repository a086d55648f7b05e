/*
 * Drives the departure-monitor screen. It takes the current station's departure response from the
 * monitor controller and turns the next departure of each line, at the selected look-ahead level,
 * into one row. It also keeps the header, action bar, favourite icon and prev/next counter in
 * step. newContent loads a response into mLastStation and mStationLines; refreshLines rebuilds the
 * rows through updateEntry, which reuses row views from a pool. doUpdateTask recounts minutes on a
 * worker thread, posts refreshLines to the UI thread and polls the server once UPDATE_INTERVAL has
 * passed; updateReceived feeds the answer back. initView must run before any refresh.
 */
package at.valtetia.app.viewmodel;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.valtetia.app.Application;
import at.valtetia.app.activities.MonitorActivity;
import at.valtetia.app.adapters.LineFilterAdapter;
import at.valtetia.app.controllers.AlarmCancelListener;
import at.valtetia.app.controllers.AlarmOkListener;
import at.valtetia.app.controllers.DialogController;
import at.valtetia.app.controllers.FilterCancelListener;
import at.valtetia.app.controllers.FilterOkListener;
import at.valtetia.app.controllers.MonitorController;
import at.valtetia.app.database.beans.LineFilter;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.dialog.AlarmDialog;
import at.valtetia.app.internal.Countdown;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.internal.Line;
import at.valtetia.app.preferences.AppSettings;
import at.valtetia.app.view.animation.RotationAnimation;
import at.valtetia.common.dialog.ListDialog;
import at.valtetia.common.view.FontButton;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

import gueei.binding.Command;
import gueei.binding.Observable;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class MonitorViewModel extends BaseViewModel<MonitorActivity> implements Application.StationListener {

	public final static String LOG_TAG = "DEBUG";
	
	// main date format for displaying time in ui
	private final SimpleDateFormat mTimeFormatter;

	// header ui elements
	private LinearLayout mDMTopLayout;
	private LinearLayout mDMBottomLayout;
	private ImageView mStationLogo;
	private TextView mStationName;
	private TextView mStationLinesText;
	
	// extra ui elements
	private ProgressBar mProcessBar;
	private LinearLayout mFillInLayoutDemo;
	
	// layout holding the rows of the departure list
	private LinearLayout mLineDisplaysLayout;

	// base view of the departure layout
	private View mBaseView;

	// root view passed to initView
	private View mView;

	// last station update
	private DepartureResponse mLastDepartureRequest;

	// current station
	private Station mLastStation;

	// lines of the current station
	private List<Line> mStationLines;
	
	// dummy line object for blank rows
	private Line mNoLinesAvailableLineOBject;

	// current filter
	private LineFilter mLineFilter;

	// current look-ahead level (changed by prev / next)
	private int mLevel;	
	// maximum level
	private int mLevelMax;
	
	// whether row animations are enabled
	private boolean mAnimationAllowed = true;
	
	// records the last time the activity updated itself / contacted the server
	private long mLastUpdate;

	// whether the data is current being loaded in the background thread
	private boolean m_loading = false;
	
	private Animation mSwapTimeAnimation;
	// blinking animation for departures that are due
	private Animation mBlinkAnimation;
	// animation for rows whose countdown changed
	private RotationAnimation mRotationAnimation;

	// reference to the controller (provides the departure data)
	private MonitorController mMonitorController;

	// maximum number of departures to look ahead
	private static final int MAX_NR_OF_FUTURE_LOOK_AHEAD = 16;
	// highest number of minutes shown as a countdown
	private static final int MAX_NR_OF_MINUTES_GETS_DISPLAYED = 99;
	// number of row views created up front for the reuse pool
	private static final int VIEW_POOL = 10;

	// forces the activity to poll the server for new data if last update was older then this
	private static final int UPDATE_INTERVAL = 20000; // in ms
	// not available string in UI
	private static final String NOT_AVAILABLE_SIGN = "-";
	// default text color of the rows
	private int mColorGreen;

	// internal flag determining the ui mode (absolute time vs relative minutes till departure).
	private boolean departureInMin = true;

	// holds the views of a single row
	public class ViewHolder {
		TextView line;
		TextView destination;
		TextView countdown;
		TextView departurestar;
		TextView plattform;
		TextView info;
		TextView delay;
		LinearLayout secondLine;
		/**
		 * Root view of the row; it is also the key under which createViewHolder stores this holder
		 * in mViewHolderLineLookup.
		 */
		LinearLayout layout;
	}
	
	// number of rows filled in the last refresh
	private int mNrOfListEntries;
	// used to check if we should switch to the non minutes displayed mode
	private int mNrOfOver99Values;

	// view holder of each displayed line
	private HashMap<Line, ViewHolder> mViewHolderLookup = new HashMap<Line, ViewHolder>();
	// opposite lookup
	private HashMap<LinearLayout, ViewHolder> mViewHolderLineLookup = new HashMap<LinearLayout, ViewHolder>();
	// pool is sued for recycling the views for each line so that we don't have too much inflation
	private Vector<ViewHolder> mViewPool = new Vector<ViewHolder>();
	// the real layout inflater
	private LayoutInflater m_layoutInflater;
	// recolors the buttons after a purchase; removed with the station listener on detach
	private Application.PremiumListener mPremiumListener;
	
	// whether the station lines text is expanded
	private boolean mToogleLines = true;

	// reference to the application
	private Application mApplication;
	
	// whether the rows show minutes instead of the departure time
	private boolean mDepartureInMin = true;
	
	
	/**
	 * Observables and commands are created here, before the binding layer reads them. The station
	 * listener and the premium listener are registered here. The premium listener is kept in a
	 * field so that onDetach can remove the same instance.
	 */
	public MonitorViewModel(MonitorActivity activity) {
		super(activity);
		mMonitorController = activity.monitorController;
		mApplication = ((Application) activity.getApplication());
		// 24-hour clock with seconds, used only for the action bar subtitle that shows the last
		// update, e.g. 14:05:09.
		mTimeFormatter = new SimpleDateFormat("HH:mm:ss");
		initObserers();
		initButtons();
		
		mApplication.addStationListener(this);
		mApplication.addPremiumListener(mPremiumListener = new Application.PremiumListener() {
			@Override
			public void onPremiumFeatureUpdate() {				
				updatePremiumFunctions();
			}
			
			@Override
			public void onAdUpdate() { }
		});
	}

	@Override
	public void onResume() { }

	@Override
	public void onDetach() {
		// Removes both listeners added in the constructor, so the application stops calling into
		// this view model after the screen is gone.
		mApplication.removeStationListener(this);
		mApplication.removePremiumListener(mPremiumListener);
	}
	
	@Override
	public void onPause() { }
	
	// gueeibinding commands
	public Command btnPrev, btnNext, btnList, btnFav;

	/**
	 * Prev and next always move the look-ahead level. The alarm and filter commands open their
	 * dialogs only when the application reports a purchase; otherwise they open the purchase
	 * dialog.
	 */
	private void initButtons() {
		this.btnNext = new Command() {
			public void Invoke(View arg0, Object... arg1) {
				next();
			}
		};
		
		this.btnPrev = new Command() {
			public void Invoke(View arg0, Object... arg1) {
				prev();
			}
		};

		this.btnList = new Command() {
			public void Invoke(View arg0, Object... arg1) {
				if (mApplication.hasAnyPurchase())
					showAlarmDialog();
				else
					MonitorActivity.showPurchaseDialog();
			}
		};

		this.btnFav = new Command() {
			public void Invoke(View arg0, Object... arg1) {
				if (mApplication.hasAnyPurchase())
					showFilter();
				else
					MonitorActivity.showPurchaseDialog();
			}
		};
	}

	private FontButton mBtnFilter;
	private FontButton mBtnAlarm;
	
	/**
	 * Takes the station from the application's last departure response rather than from
	 * mLastStation. The alarm dialog opens only when that station has departures; otherwise a
	 * short toast is shown.
	 */
	private void showAlarmDialog() {
		Station station = null;
		if (mApplication != null) {
			final DepartureResponse lastDepartureResponse = mApplication.departureResponse;
			if (lastDepartureResponse != null && lastDepartureResponse.station != null) {
				station = lastDepartureResponse.station;
			}
		}
		
		DialogController dc = mActivity.getDialogController();
		
		/* fail safe, in case current station was not accessable from cache */
		if (station != null && station.hasDepartues()) {
			final AlarmDialog ad = new AlarmDialog(dc.activity, station, dc.analytics);
			ad.setNegativeButton(dc.activity.getResources().getString(android.R.string.cancel), new AlarmCancelListener(dc, ad));
			ad.setPositiveButton(dc.activity.getResources().getString(android.R.string.ok), new AlarmOkListener(dc, ad));
			ad.show();
		} else {
			Toast.makeText(dc.activity, dc.getString(R.string.toast_alarm_dialog_no_departures), Toast.LENGTH_SHORT).show();
		}
	}
	

	public Observable<String> textStation;
	public Observable<String> textLines;
	public Observable<String> textNextPrev; // displays the current prev / next counter
	public Observable<String> textDeparture;
	public Observable<Boolean> mBtnNextEnabled;
	public Observable<Boolean> mBtnPrevEnabled;
	public Observable<Boolean> mBtnFavEnabled;

	public Observable<Boolean> mShowBottomActionBar;
	
	/**
	 * The counter starts at "0/0" and the prev, next and favourite buttons start disabled until a
	 * station with departures is loaded; the bottom action bar starts visible.
	 */
	private void initObserers() {
		this.textStation = new Observable<String>(String.class, mActivity.getString(R.string.dm_station_hint));
		this.textLines = new Observable<String>(String.class, "");
		this.textNextPrev = new Observable<String>(String.class, "0/0");
		this.textDeparture = new Observable<String>(String.class, mActivity.getString(R.string.dm_head_start));

		this.mBtnPrevEnabled = new Observable<Boolean>(Boolean.class, false);
		this.mBtnNextEnabled = new Observable<Boolean>(Boolean.class, false);
		this.mBtnFavEnabled = new Observable<Boolean>(Boolean.class, false);
		
		this.mShowBottomActionBar = new Observable<Boolean>(Boolean.class, true);
	}

	@Override
	protected void initView(View layout, Bundle savedInstanceState) {
		// Both buttons are looked up before updatePremiumFunctions, which does nothing while
		// either of them is null.
		mBtnAlarm = (FontButton) layout.findViewById(R.id.btnAlarm);
		mBtnFilter = (FontButton) layout.findViewById(R.id.btnFilter);

		updatePremiumFunctions();
		// Wires the rest of the screen and fills the row pool; it must come before anything calls
		// refreshLines.
		initViewExtetion(layout);
		
		mBaseView = layout.findViewById(R.id.dm_layout_base);
	}
	

	// ----------------- public ui things ---------------------------------------------------------------------
	public void switchTimeView() {
		// Flips the header mode flag. Going to minutes runs switchToMin for the header and then
		// setDepartureInMin, which resets the level and rebuilds the rows. Going to clock time
		// sets the header text and then calls setDepartureInTime.
		departureInMin = !departureInMin;
		if (departureInMin) {
			switchToMin();
			setDepartureInMin();
		} else {
			textDeparture.set(mActivity.getString(R.string.dm_head_start_time));
			setDepartureInTime();
		}
	}

	/**
	 * Changes only the header flag and text; the row mode in mDepartureInMin is left as it is.
	 */
	public void switchToMin() {
		departureInMin = true;
		textDeparture.set(mActivity.getString(R.string.dm_head_start));
	}

	// ---------------------------------------------------- // ---------------------------------------------------
	//	
	/* additional dm methods */
	
	public void setPrevNextButtonsEnabled(boolean prevEnabled, boolean nextEnabled) {
		mBtnPrevEnabled.set(prevEnabled);
		mBtnNextEnabled.set(nextEnabled);
		// The counter is 1-based: level 0 with mLevelMax 3 shows "1/4". It shows "0/0" whenever
		// both buttons are disabled.
		textNextPrev.set(prevEnabled || nextEnabled ? (mLevel + 1) + "/" + (mLevelMax + 1) : "0/0");
	}

	public void updateFavouriteUI() {
		updateFavBtn(mLastStation);
	}

	/**
	 * A null station disables the favourite button and shows the empty icon.
	 */
	private void updateFavBtn(Station station) {
		if (station != null) {
			mBtnFavEnabled.set(true);
			setFavourite(station.isFavourite());
		} else {
			setFavourite(false);
			mBtnFavEnabled.set(false);
		}
	}

	/**
	 * only sets the menu icon in the parents activity
	 * does not change anything in the data model!
	 * @param favourite
	 */
	private void setFavourite(boolean favourite) {
		if (favourite) {
			mActivity.setMenuIcon(R.drawable.ic_menu_fav_full);
		} else {
			mActivity.setMenuIcon(R.drawable.ic_menu_fav);
		}		
	}
	
	/**
	 * toggle favourite state
	 */
	public void switchFavourite() {
		// The icon changes immediately. The database write runs on its own thread with the station
		// captured here, so a station change meanwhile does not redirect it. The thread writes the
		// state that the icon shows.
		final Station lastStation = mLastStation;
		if (lastStation != null) {
			// The new state is the negation of what the captured station reports now; the icon and
			// the database write both use this one value.
			final boolean newFavStatus = !lastStation.isFavourite();
			setFavourite(newFavStatus);
			
			// track event
			if (newFavStatus) {
				Properties properties = new Properties();
				properties.putValue("screen name", "station detail");
				properties.putValue("category", "stations");
				properties.putValue("favorite type", "station");
				mApplication.getTracker().trackEvent(mActivity, "favorite set", properties);
			}
			else {
				Properties properties = new Properties();
				properties.putValue("screen name", "station detail");
				properties.putValue("category", "stations");
				properties.putValue("favorite type", "station");
				mApplication.getTracker().trackEvent(mActivity, "favorite unset", properties);
			}
			
			// The database write runs off the UI thread, and the captured lastStation and
			// newFavStatus are final, so this view model can keep running while the write is in
			// progress.
			new Thread() {
				public void run() {
					setName("ChangeFavThread");
					MonitorViewModel.this.mApplication.setStationFavourite(lastStation, newFavStatus);
				};
			}.start();
		}		
	}
	
	
	public void reloadFinished(DepartureResponse result) {
		updateReceived(result);
	}

	public View getDepartureLayout() {
		return mBaseView;
	}
	
	public String getSelectedStationName() {
		Station s = getSelectedStation();
		if (s!=null)
			return s.getName();
		else 
			return null;
	}
	
	/**
	 * A null argument falls back to the selected station. It returns null only when there is no
	 * station at all.
	 */
	public String getSelectedStationDepartues(Station station) {
		if (station==null)
			station = getSelectedStation();
		
		if (station!=null)
			return station.getDeparturesAsShareString();
		else 
			return null;
	}

	@Override
	public void onStationUpdated(List<Station> updatedStations) {
		// Each non-null entry that equalsStation the selected station triggers a full reload with
		// row reset. A list that contains the same station twice reloads twice. Nothing happens
		// without a selected station.
		final Station station = getSelectedStation();
		if (updatedStations != null && station != null) {
			for (int i=0; i<updatedStations.size(); i++) {
				if (updatedStations.get(i) != null && updatedStations.get(i).equalsStation(station)) {
					newContent(true);
				}
			}			
		}
	}

	@Override
	public void onStationsAdded(Vector<Station> stations) {
		
	}
	
	private void updatePremiumFunctions() {
		// The constructor's premium listener can fire before initView has found the buttons, so
		// the call is ignored until both exist.
		if (mApplication != null && mBtnFilter != null && mBtnAlarm != null) {
			// With the ad purchase the buttons turn white; otherwise they take the app's
			// R.color.color.
			if (mApplication.isAdPurchased()) {	
				mBtnAlarm.setTextColor(mApplication.getResources().getColor(R.color.white));
				mBtnFilter.setTextColor(mApplication.getResources().getColor(R.color.white));
			} else {
				mBtnAlarm.setTextColor(mApplication.getResources().getColor(R.color.color));
				mBtnFilter.setTextColor(mApplication.getResources().getColor(R.color.color));
			}
		}
	}
	
	public boolean isDepatureInMin() {
		return departureInMin;	
	}
	
	// ---------------------------------------------------- // ---------------------------------------------------
	//	view setup
	
	private void initViewExtetion(View view) {
		// mView must be set before init, because init looks up every header and list view inside
		// it.
		mView = view;

		mApplication = (Application) mActivity.getApplication();
		// read once, so the application is not asked on each update
		mAnimationAllowed = Application.animationsEnabled;

		// create UI wiring
		init();

		// create a couple of items in the reuse pool for less inflation
		for (int i = 0; i < VIEW_POOL; i++) {
			// Rows made ahead of time use the activity's list-entry layout, so the first refreshes
			// need no inflation.
			LinearLayout layout = (LinearLayout) m_layoutInflater.inflate(getLayoutResourceLine(), null);
			mViewPool.add(createViewHolder(layout));
		}
	}
	

	/**
	 * Loads colours and animations, finds the header and list views and sets their click handlers.
	 * m_layoutInflater is assigned here, and initViewExtetion relies on it right after this call
	 * to fill the pool. The final refreshLines runs with no station lines loaded, so the
	 * placeholder row is shown.
	 */
	private void init() {
		mColorGreen = mActivity.getResources().getColor(R.color.lcd_green);

		mRotationAnimation = new RotationAnimation();
		// The rotation lasts 450 ms and slows down towards its end (decelerate factor 1.5). It
		// plays on rows whose countdown text changed.
		mRotationAnimation.setDuration(450);
		mRotationAnimation.setZAdjustment(1);
		mRotationAnimation.setInterpolator(new DecelerateInterpolator(1.5f));

		mBlinkAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.blink);

		mDMTopLayout = (LinearLayout) mView.findViewById(R.id.dm_layout_top);
		// Tapping the header starts an immediate server poll (with a vibration) and expands or
		// collapses the lines text.
		mDMTopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View currentView) {
				forceRefresh();
				toggleLines();
			}
		});

		mDMBottomLayout = (LinearLayout) mView.findViewById(R.id.dm_layout_bottom);
		// Tapping the bottom area switches the rows between minutes and clock time, after sending
		// a tracking event.
		mDMBottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View currentView) {
				Properties properties = new Properties();
				properties.putValue("screen name", "station detail");
				properties.putValue("category", "stations");
				mApplication.getTracker().trackEvent(mActivity, "station time toggled", properties);
				switchTime();
			}
		});

		mStationLogo = (ImageView) mView.findViewById(R.id.dm_station_logo);
		mProcessBar = (ProgressBar) mView.findViewById(R.id.dm_station_logo_loading);
		mStationName = (TextView) mView.findViewById(R.id.dm_station_name);
		mStationLinesText = (TextView) mView.findViewById(R.id.dm_station_lines);
		// mToogleLines starts as true, so this first toggle sets it to false and the lines text
		// starts collapsed to one line.
		toggleLines();
		
		// inflater for recycling
		m_layoutInflater = LayoutInflater.from(mActivity);
		
		// main wrapper for liens: each line gets added as own layout, gets
		// removed / replaced when data wants it
		mLineDisplaysLayout = (LinearLayout) mView.findViewById(R.id.dm_list_entry_layout);
		
		// placeholder shown when no lines are available
		mFillInLayoutDemo = (LinearLayout) mView.findViewById(R.id.dm_list_entry_layout_demo);

		// Counting from now means the first doUpdateTask polls the server only after
		// UPDATE_INTERVAL, unless forceRefresh has cleared the value.
		mLastUpdate = System.currentTimeMillis();
		// The loading state starts off, so the progress bar starts hidden.
		swapLoading(false);
		refreshLines();
	}

	
	public void toggleLines() {
		// Does nothing until init has found the lines text view. It alternates between 5 visible
		// lines and 1.
		if (mStationLinesText != null) {
			mToogleLines = !mToogleLines;
			if (mToogleLines) {
				mStationLinesText.setMaxLines(5);				
			} else {
				mStationLinesText.setMaxLines(1);
			}
		}
	}

	public void switchTime() {
		switchTimeView();
	}

	/**
	 * For a station without a stored filter the filter is created and stored first, then the
	 * dialog opens. If the database is missing or the insert fails, the filter stays null, no
	 * dialog opens and the next call tries again.
	 */
	public void showFilter() {
		if (mLastStation != null) {
			if (mLineFilter == null) {
				LineFilter filter = null;
				if (mApplication.database != null) {
					filter = LineFilter.createFromStation(mLastStation);
					// addLineFilter returning false discards the new filter, so no dialog opens on
					// this call.
					if (!mApplication.database.addLineFilter(filter)) {
						filter = null;
					}
				}
				mLineFilter = filter;
			}
			if (mLineFilter != null) {
				DialogController dc = mActivity.getDialogController();
				ListDialog dialog = new ListDialog(dc.activity);
				dialog.setTitle(R.string.dm_filter);
				dialog.setIconResource(R.drawable.ic_filter);
				// The cancel listener and the ok listener both receive the same stored filter
				// object that the adapter edits.
				dialog.setOnCancelListener(new FilterCancelListener(dc, mLineFilter));
				dialog.setOkButton(dc.activity.getString(R.string.ok), new FilterOkListener(dc, mLineFilter));
				dialog.setCancelable(true);
				dialog.listView.setSelector(dc.activity.getResources().getDrawable(android.R.color.transparent));
				dialog.setAdapter(new LineFilterAdapter(dc.activity, dialog.listView, mLineFilter, mLastStation));
				dialog.show();
				dc.application.getTracker().trackView(dc.activity, "station filter");
			}
		}
	}
	
	/**
	 * Moves forward one level and rebuilds the rows. refreshLines calls updateLevel(0) again,
	 * which clamps the level against the current data.
	 */
	public void next() {
		Properties properties = new Properties();
		properties.putValue("screen name", "station detail");
		properties.putValue("category", "stations");
		properties.putValue("label", 0);
		mApplication.getTracker().trackEvent(mActivity, "time later clicked", properties);
		updateLevel(1);
		refreshLines();
	}

	/**
	 * Moves back one level; updateLevel keeps the level from going below 0.
	 */
	public void prev() {
		Properties properties = new Properties();
		properties.putValue("screen name", "station detail");
		properties.putValue("category", "stations");
		properties.putValue("label", 0);
		mApplication.getTracker().trackEvent(mActivity, "time earlier clicked", properties);
		updateLevel(-1);
		refreshLines();
	}

	private void forceRefresh() {
		// A zero timestamp makes the interval test in doUpdateTask pass, so the server is asked
		// for data unless a load is already running.
		mLastUpdate = 0;
		// doUpdateTask runs on its own thread and posts its row refresh back to the UI thread
		// itself.
		new Thread() {
			public void run() {
				doUpdateTask();
			};
		}.start();
		vibrate();
	}

	private void vibrate() {
		if (mActivity != null) {
			if (mActivity.monitorController != null) {
				mActivity.monitorController.vibrate();
			}
		}
	}

	/**
	 * The flag is set at once on the calling thread so that doUpdateTask sees it. The view changes
	 * are posted to the UI thread, so a worker thread can call this. The logo stays visible in
	 * both states; only the progress bar follows the flag.
	 */
	private void swapLoading(final boolean loading) {
		m_loading = loading;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading) {
					mStationLogo.setVisibility(View.VISIBLE);
					mProcessBar.setVisibility(View.VISIBLE);
				} else {
					mStationLogo.setVisibility(View.VISIBLE);
					mProcessBar.setVisibility(View.GONE);
				}
			}
		});
	}

	
	/**
	 * For a new station, clock-time mode is switched back to minutes at level 0, and the rows and
	 * level buttons are reset. The data is then read from the monitor controller, not passed in.
	 * Without a station and its lines the previous state stays and an error is logged.
	 */
	public void newContent(boolean changedStation) {				
		if (changedStation) {
			// reset state on new station
			if (!isDepatureInMin()) {
				switchToMin();
				mDepartureInMin = true;
				mLevel = 0;
			}
			recycleLineDisplays();
			resetLevelButtons();
		} 
		
		// Asks for a redraw from any thread; the rows themselves are rebuilt by refreshLines at
		// the end.
		mView.postInvalidate();
		mLastUpdate = System.currentTimeMillis();
		mLastDepartureRequest = mMonitorController.getDepartureResponse();

		if (mLastDepartureRequest != null && mLastDepartureRequest.station != null && mLastDepartureRequest.station.getLines() != null) {
			mLastStation = mLastDepartureRequest.station;
			// The filter is fetched per station, so a filter stored for the previous station does
			// not carry over.
			mLineFilter = mApplication.getLineFilter(mLastStation);
			mStationLines = mLastStation.getLines();			
			updateFavBtn(mLastStation);

			if (mLastStation != null) {
				// The stop id is stored as an int in the app settings, so this station is the one
				// kept for the app mode.
				AppSettings.appModeStationId.set((int) mLastStation.getStopID());
			}
		
			// Prefers the object name when it is non-empty and falls back to the plain station
			// name. Either one becomes both the header text and the action bar title.
			if (mLastStation.getObjectname() != null && mLastStation.getObjectname().length() > 0) {
				mStationName.setText(mLastStation.getObjectname());
				if (mActivity != null && mActivity.getSupportActionBar() != null) {
					mActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
					mActivity.getSupportActionBar().setTitle(mLastStation.getObjectname());
					mActivity.getSupportActionBar().setSubtitle(mTimeFormatter.format(new Date(mLastUpdate)));
				}
			} else {
				mStationName.setText(mLastStation.getName());
				if (mActivity != null && mActivity.getSupportActionBar() != null) {
					mActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
					mActivity.getSupportActionBar().setTitle(mLastStation.getName());
					mActivity.getSupportActionBar().setSubtitle(mTimeFormatter.format(new Date(mLastUpdate)));
				}
			}
			
			mStationLinesText.setText(mLastStation.getLine_numbers());
			mStationLinesText.setSelected(true); // allows marquee
			refreshLines();	
		} else {
			Log.e(LOG_TAG, "mLastDepartureRequest = null should not happen!");
		}
	}

	/**
	 * Sorts in place. Two numeric names compare as numbers, so "2" comes before "10". If either
	 * name does not parse, the pair falls back to String.compareTo, so "10" comes before "N1". Any
	 * exception during the sort is printed and leaves the list as the sort left it.
	 */
	private void sortLines(List<Line> lines) {
		try {
			Collections.sort(lines, new Comparator<Line>() {
				@Override
				public int compare(Line object1, Line object2) {
					String lname1 = object1.lineName;
					String lname2 = object2.lineName;

					// numeric line names are compared as numbers, all others as text
					try {
						int n1 = Integer.parseInt(lname1);
						int n2 = Integer.parseInt(lname2);

						if (n1 < n2) {
							return -1;
						} else if (n1 > n2) {
							return 1;
						} else {
							return 0;
						}
					} catch (Exception e) {
						return lname1.compareTo(lname2);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetLevelButtons() {
		// Disables both buttons and resets the counter to "0/0" before the level values are reset.
		setPrevNextButtonsEnabled(false, false);		
		mLevelMax = 0;
		mLevel = 0;	
	}
	
	/**
	 * mLevelMax is the largest usable departure count of any line, minus one. Every line is
	 * counted, filtered or not. In minute mode, departures at 0 or fewer minutes and those above
	 * 99 minutes are not counted. Example: line A has 3, 8 and 120 minutes, giving 2 usable and a
	 * max of 1; line B has 0, 5, 7 and 12, giving 3 usable and a max of 2; so mLevelMax is 2. The
	 * step is then added, and the level is clamped to the range 0 to mLevelMax.
	 */
	private void updateLevel(int level) {			
		if (mStationLines == null) {
			resetLevelButtons();
		} else {
			boolean resetLevelButtons = true;
			try {
				mLevelMax = 0;
				for (int x = 0; x < mStationLines.size(); x++) {
					Line l = mStationLines.get(x);
					if (l.departures != null) {
						int mUsedLevel = 0;
						for (int i = 0; i < l.departures.size(); i++) {
							Countdown c = l.departures.get(i);
							if (mDepartureInMin) {
								if (c.lastMinutes <= 0 || c.lastMinutes > MAX_NR_OF_MINUTES_GETS_DISPLAYED) {
									continue;
								}
							}

							mUsedLevel++;
							resetLevelButtons = false;
						}
						mLevelMax = Math.max(mLevelMax, (mUsedLevel - 1));
					}
				}

				// When no departure was counted in minute mode, the rows switch to clock time and
				// the count is redone there, where every departure counts.
				if (resetLevelButtons && mDepartureInMin) {
					// switch back to time
					switchTimeView();
					updateLevel(level);					
				} else {
					// Caps the look-ahead at 16 levels, so the counter never goes past 17.
					if (mLevelMax > MAX_NR_OF_FUTURE_LOOK_AHEAD) {
						mLevelMax = MAX_NR_OF_FUTURE_LOOK_AHEAD;
					} 					
					if (resetLevelButtons) {						
						resetLevelButtons();
					} else {						
						// Example: with mLevelMax 2, level 1 plus a step of 1 reaches 2, which
						// disables next and enables prev.
						mLevel += level;
						if (mLevel <= 0) {
							mLevel = 0;
							// At level 0 next stays enabled even when mLevelMax is 0; the counter
							// then reads "1/1".
							setPrevNextButtonsEnabled(false, true);
						} else if (mLevel >= mLevelMax) {
							mLevel = mLevelMax;
							setPrevNextButtonsEnabled(true, false);														
						} else {
							setPrevNextButtonsEnabled(true, true);				
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while counting leaves the buttons disabled and the level at 0.
				resetLevelButtons();
			}	
		}
	}

	/**
	 * Every row currently shown goes back into the pool, found through the layout-to-holder map
	 * that createViewHolder fills. The container is then emptied and the line-to-holder map is
	 * cleared, so the next updateEntry calls take rows from the pool.
	 */
	private void recycleLineDisplays() {
		for (int x = 0; x < mLineDisplaysLayout.getChildCount(); x++) {
			View child = mLineDisplaysLayout.getChildAt(x);
			if (child != null) {
				ViewHolder vh = mViewHolderLineLookup.get((LinearLayout) child);
				if (vh != null)
					mViewPool.add(vh);
				else
					Log.e("viewHolder", "recylcle viewHolder is null, whyy??");
			}
		}
		mLineDisplaysLayout.removeAllViews();
		
		mViewHolderLookup.clear();
	}

	public void refreshLines() {	
		// Re-clamps the level against the current departures before any departure is picked.
		updateLevel(0);
		
		/* internal update counters for switching the mode */
		mNrOfOver99Values = 0;
		mNrOfListEntries = 0;

		// Without lines only the placeholder is shown and all rows go back to the pool.
		if (mStationLines == null || mStationLines.size() == 0) {
			mFillInLayoutDemo.setVisibility(View.VISIBLE);
			((TextView) mFillInLayoutDemo.findViewById(R.id.dm_list_text_dest)).setSelected(true); // start marquee effect
			recycleLineDisplays();
		} else {
			mFillInLayoutDemo.setVisibility(View.GONE);
			// Rows are assigned afresh, so no placeholder or row of a line without a departure stays.
			recycleLineDisplays();
			try {
				/*
				 * iterate over all lines: selected the next match in the next
				 * line OR add an empty
				 */
				for (int x = 0; x < mStationLines.size(); x++) {
					Line line = mStationLines.get(x);
					// check if line is filtered
					if (mLineFilter != null) {
						if (mLineFilter.isLineFiltered(line)) {
							continue;
						}
					}

					Vector<Countdown> departues = line.departures;
					if (departues == null) {
						continue;
					}

					// loop from mLevel since that's the current selection
					for (int i = mLevel; i < departues.size(); i++) {
						Countdown c = departues.get(i);

						// only if match
						if (c != null && c.lastMinutes >= 0) {
							String countdownString = "";
							String destinationString = "";

							String mDestinationUpper = c.label;
							// firewall
							if (mDestinationUpper == null)
								continue;
							
							// strip the city prefix of the provider's region
							Application app = mApplication;
							// Each provider id listed below removes its own city prefix from the
							// destination. Ids without a case, or no provider at all, leave the
							// label as it is.
							if (app.provider != null) {
								switch (app.provider.getId()) {
								case 1:
									mDestinationUpper = mDestinationUpper.replace("Linz ", "").replace("Leonding ", "").replace("Traun ", "");
									break;
								case 2:
									mDestinationUpper = mDestinationUpper.replace("Salzburg ", "");
									break;
								case 3:
									mDestinationUpper = mDestinationUpper.replace("Innsbruck ", "");
									break;
								case 4:
									mDestinationUpper = mDestinationUpper.replace("Graz ", "");
									break;
								case 5:
									mDestinationUpper = mDestinationUpper.replace("Bregenz ", "");
									break;
								case 6:
									mDestinationUpper = mDestinationUpper.replace("Klagenfurt ", "");
									break;
								case 7:
									mDestinationUpper = mDestinationUpper.replace("Wien ", "");
									break;
								case 8:
									mDestinationUpper = mDestinationUpper.replace("Eisenstadt ", "");
									break;
								case 9:
									mDestinationUpper = mDestinationUpper.replace("St. P\u00f6lten ", "");
									break;
								case 11:
									mDestinationUpper = mDestinationUpper.replace("Basel ", "");
									break;
								case 16:
									mDestinationUpper = mDestinationUpper.replace("M\u00fcnchen ", "");
									break;
								case 17:
									mDestinationUpper = mDestinationUpper.replace("Luzern ", "");
									break;
								case 19:
									mDestinationUpper = mDestinationUpper.replace("Stuttgart ", "");
									break;
								case 25:
									mDestinationUpper = mDestinationUpper.replace("Hannover ", "");
									break;
								case 31:
									mDestinationUpper = mDestinationUpper.replace("Dresden ", "");
									break;
								case 33:
									mDestinationUpper = mDestinationUpper.replace("Rostock ", "");
									break;
								case 35:
									mDestinationUpper = mDestinationUpper.replace("Bochum ", "").replace("Gelsenkirchen ", "");
									break;
								default:
									break;
								}
							}
							// Umlauts and ß become two-letter forms before upper-casing, so "Hbf
							// Süd" becomes "HBF SUED".
							destinationString = mDestinationUpper.replace("\u00c4", "AE").replace("\u00d6", "OE").replace("\u00dc", "UE").replace("\u00e4", "Ae").replace("\u00f6", "Oe").replace("\u00fc", "Ue").replace("\u00df", "ss").toUpperCase();								
									
							String lname = line.lineName; 							
							String lineString = "";									
							if (lname != null) {								
								lname = lname.toUpperCase();
								// The upper-cased line name goes through the application's
								// shortenStationName before it is shown.
								lineString = Application.shortenStationName(lname);
							}

							mNrOfListEntries++;
							// Minutes as text; updateEntry replaces this with the clock time in
							// time mode or above 99 minutes.
							countdownString = String.valueOf(c.lastMinutes);
							updateEntry(line, c, lineString, destinationString, countdownString);
							// Stops after the first match, so each line shows a single departure.
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// When no line gave a row, one orange placeholder row is added. Its key is a single
			// Line object that is created once and then reused.
			if (mViewHolderLookup.size() == 0) {
				if (mNoLinesAvailableLineOBject == null) {
					mNoLinesAvailableLineOBject = new Line();
				}
				// no results, we have to add a dummy element
				updateEntry(mNoLinesAvailableLineOBject, null, NOT_AVAILABLE_SIGN, mActivity.getString(R.string.dm_no_dep), NOT_AVAILABLE_SIGN);
			}

			/**
			 * change list mode automatically to time, in case all lines are over
			 * 99 minutes
			 */
			if (mNrOfListEntries > 0 && (mNrOfListEntries == mNrOfOver99Values) && mDepartureInMin) {
				// The same switch as a tap on the bottom area, so the header and the rows change
				// together.
				switchTimeView();
			}
		}
	}

	/**
	 * Looks up the row already assigned to this line. Otherwise it takes the oldest pooled row, or
	 * inflates a new one if the pool is empty, registers it for the line and appends it to the
	 * container. Rows therefore appear in the order of the calls. A null line never gets
	 * registered, so each call with it appends a new row.
	 */
	private void updateEntry(Line mLine, Countdown mCountdown, String lineString, String destinationString, String countdownString) {
		ViewHolder vh = null;
		LinearLayout layout = null;
		if (mLine != null) {
			vh = mViewHolderLookup.get(mLine);
		} 
		if (vh != null) {
			layout = vh.layout;
		}

		// no existing object available
		if (layout == null) {
			// try to recycle
			if (mViewPool.size() > 0) {
				vh = mViewPool.remove(0);
				if (vh != null)
					layout = vh.layout;
				else
					Log.e("viewHolder", " Soemthing went wrong, vh is null in pool");

			}
			// no, create a new one
			if (layout == null) {
				layout = (LinearLayout) m_layoutInflater.inflate(R.layout.ui_dm_list_entry, null);
				vh = createViewHolder(layout);
			}
			// Selecting the text views starts their marquee scrolling on a reused row.
			vh.destination.setSelected(true);
			vh.info.setSelected(true); 
			
			if (mLine != null)
				mViewHolderLookup.put(mLine, vh);

			mLineDisplaysLayout.addView(layout);
		}

		// show the departure time instead of the counter in time mode or above 99 minutes
		if (mCountdown != null && (!mDepartureInMin || mCountdown.lastMinutes > MAX_NR_OF_MINUTES_GETS_DISPLAYED)) {
			String dStr = new Formatter().format("%tR", mCountdown.calendar.getTimeInMillis()).toString();
			countdownString = dStr;
		}

		/* update actual view */
		updateEntry(mCountdown, lineString, destinationString, countdownString, vh);
	}

	/**
	 * Finds the row's views and stores the holder under its layout in mViewHolderLineLookup. That
	 * entry is never removed, so recycleLineDisplays can pool any row made here.
	 */
	private ViewHolder createViewHolder(LinearLayout layout) {
		ViewHolder vh = new ViewHolder();
		vh.line = (TextView) layout.findViewById(R.id.dm_list_text_line);
		vh.destination = (TextView) layout.findViewById(R.id.dm_list_text_dest);
		vh.destination.setSelected(true);
		vh.countdown = (TextView) layout.findViewById(R.id.dm_list_text_count);
		vh.departurestar = (TextView) layout.findViewById(R.id.dm_list_text_line_departure);
		vh.departurestar.setAnimation(mBlinkAnimation);

		vh.layout = layout;

		vh.plattform = (TextView) layout.findViewById(R.id.dm_list_text_plattform);
		vh.info = (TextView) layout.findViewById(R.id.dm_list_text_info);
		vh.delay = (TextView) layout.findViewById(R.id.dm_list_text_delay);
		vh.secondLine = (LinearLayout) layout.findViewById(R.id.dm_list_entry_second_line);

		mViewHolderLineLookup.put(layout, vh);
		return vh;
	}
	
	/**
	 * Writes one row. A null countdown gives the orange placeholder style with no second line. The
	 * second line appears only when there is a delay, a prefix or a suffix, e.g. a delay of 3
	 * shows "+3". Text views are changed only when their text differs, ignoring case. A changed
	 * countdown plays the rotation when animations are allowed.
	 */
	private void updateEntry(Countdown mCountdown, String lineString, String destinationString, String countdownString, ViewHolder vh) {
		boolean shouldAnimate = false;
		if (mCountdown == null) {
			vh.line.setTextColor(mActivity.getResources().getColor(R.color.lcd_orange));
			vh.destination.setTextColor(mActivity.getResources().getColor(R.color.lcd_orange));
			vh.countdown.setTextColor(mActivity.getResources().getColor(R.color.lcd_orange));
			vh.secondLine.setVisibility(View.GONE);
		} else {
			// extended mode support / second line in list view
			if (mCountdown.extraMinutes > 0 || mCountdown.prefix != null || mCountdown.suffix != null) {				
				vh.secondLine.setVisibility(View.VISIBLE);
				if (mCountdown.extraMinutes > 0) {
					vh.delay.setText("+" + mCountdown.extraMinutes);
				} else {
					vh.delay.setText("");
				}
				if (mCountdown.prefix != null) {
					vh.plattform.setText(mCountdown.prefix);
				} else { 
					vh.plattform.setText("");
				}
				if (mCountdown.suffix != null) {
					vh.info.setText(mCountdown.suffix);
				} else { 
					vh.info.setText("");
				}
			} else {
				vh.secondLine.setVisibility(View.GONE);
			}
		}

		// make sure the expensive operations are not done unecessarly
		if (!vh.line.getText().toString().equalsIgnoreCase(lineString)) {
			vh.line.setText(lineString);
		}
		if (!vh.destination.getText().toString().equalsIgnoreCase(destinationString)) {
			vh.destination.setText(destinationString);
		}
		if (!vh.countdown.getText().toString().equalsIgnoreCase(countdownString)) {
			vh.countdown.setText(countdownString);
			shouldAnimate = true;
		}

		// departures that are due get a blinking marker
		if (mCountdown != null) {
			// A departure at 0 minutes or fewer shows the blinking marker; refreshLines passes
			// only values of 0 or more, so here this means exactly 0.
			if (mCountdown.lastMinutes <= 0) {
				vh.line.setTextColor(mColorGreen);
				vh.destination.setTextColor(mColorGreen);
				vh.countdown.setTextColor(mColorGreen);

				vh.departurestar.setTextColor(mColorGreen);
				vh.departurestar.setVisibility(View.VISIBLE);
				vh.departurestar.setAnimation(mBlinkAnimation);
				mBlinkAnimation.start();
			} else {
				vh.line.setTextColor(mColorGreen);
				vh.destination.setTextColor(mColorGreen);
				vh.countdown.setTextColor(mColorGreen);

				vh.departurestar.setVisibility(View.GONE);
				vh.departurestar.setAnimation(null);
			}
			// In debug mode an expired countdown is shown in white and all other countdowns stay
			// green.
			if (Application.debugMode) {
				if (mCountdown.expired) {
					vh.countdown.setTextColor(mActivity.getResources().getColor(R.color.white));
				} else {
					vh.countdown.setTextColor(mColorGreen);
				}
			}
		}

		if (shouldAnimate && mAnimationAllowed) {
			vh.layout.startAnimation(mRotationAnimation);
		}
	}

	/**
	 * Without a selected station it takes the station of the controller's current response. It
	 * returns whether the controller accepted the request, so the caller shows the spinner only
	 * for a request that was started.
	 */
	private boolean refreshServerData() {
		if (mLastStation == null)
			mLastStation = mMonitorController.getDepartureResponse().station;

		if (mLastStation != null)
			return mActivity.monitorController.requestStation(mLastStation);
		else
			return false;
	}

	/**
	 * A response is stored in the application too, so showAlarmDialog sees it. newContent(false)
	 * then reloads from the controller and keeps the rows and the level. A null response pushes
	 * the timestamp 30 s into the future, so the next poll waits 20 + 30 = 50 s. Loading is
	 * cleared in both cases.
	 */
	public void updateReceived(DepartureResponse departureResponse) {
		if (departureResponse != null) {
			mLastUpdate = System.currentTimeMillis();
			mLastDepartureRequest = departureResponse;
			
			// update application instance
			mApplication.departureResponse = departureResponse;			
			newContent(false);		
			mLastUpdate = System.currentTimeMillis();
		} else {
			// wait longer
			mLastUpdate = System.currentTimeMillis() + 30000;
		}
		swapLoading(false);
	}

	/**
	 * First it recounts the minutes of every departure and re-sorts each line's departures, then
	 * it posts refreshLines to the UI thread. A server request follows only if more than 20 s have
	 * passed since mLastUpdate and no load is running. Nothing happens without station lines or an
	 * activity.
	 */
	public void doUpdateTask() {
		if (mStationLines != null && mActivity != null) {
			for (int x = 0; x < mStationLines.size(); x++) {
				Line l = mStationLines.get(x);

				Vector<Countdown> departues = l.departures;
				if (l != null && departues != null && departues.size() > 0) {
					// update all countdowns first, then sort the departures of the line
					for (int i = 0; i < departues.size(); i++) {
						Countdown c = departues.get(i);
						c.computeMinutesLeft();
					}
					l.sortDepartures();
				}
			}

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					refreshLines();
				}
			});

			if (System.currentTimeMillis() - mLastUpdate > UPDATE_INTERVAL && !m_loading) {
				if (refreshServerData()) {
					swapLoading(true);
				}
			}
		} else {
			Log.v(LOG_TAG, "skip update, no lines available");
		}
	}

	/**
	 * Sets the row mode to minutes at level 0, recounts the levels and rebuilds the rows; the
	 * header is changed by switchToMin.
	 */
	public void setDepartureInMin() {
		mDepartureInMin = true;
		mLevel = 0;
		updateLevel(0);
		refreshLines();
	}

	/**
	 * Same as setDepartureInMin but for clock time, where every departure counts towards the
	 * levels.
	 */
	public void setDepartureInTime() {
		mDepartureInMin = false;
		mLevel = 0;
		updateLevel(0);
		refreshLines();
	}

	public Station getSelectedStation() {
		return mLastStation;
	}
	

	public void hideBottomActionBar() {
		// Hides the bottom action bar through its bound observable; showBottomActionBar brings it
		// back.
		mShowBottomActionBar.set(false);
	}

	public void showBottomActionBar() {
		mShowBottomActionBar.set(true);
	}

	/**
	 * The activity decides which layout the pooled rows use.
	 */
	private int getLayoutResourceLine() {
		return mActivity.getListEntryLayoutId();
	}

}
