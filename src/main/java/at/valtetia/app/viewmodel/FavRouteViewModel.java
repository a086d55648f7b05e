/*
 * Lists the stored trip histories as favourite routes and shows an empty-state view when the
 * adapter has no items. Tapping a route closes the drawer; 400 ms later the first page is shown
 * and the history is handed to the trip view model, which applies it and starts a search. Tapping
 * the empty view also returns to the first page after the same delay. Each refresh re-runs the
 * adapter filter and notifies the list.
 */
package at.valtetia.app.viewmodel;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import at.valtetia.app.adapters.TripHistoryAdapter;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

import java.util.List;
import java.util.Vector;

public class FavRouteViewModel extends BaseViewModel<MainActivity> {

	private TripHistoryAdapter mListAdapter;
	private ListView mRefreshListView;
	private View mNoElementsView;

	public FavRouteViewModel(MainActivity activity) {
		super(activity);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		initView(view);
	}

	private void initView(View view) {

		mRefreshListView = (ListView) view.findViewById(R.id.fav_station_list);
		// not elements found
		mNoElementsView = view.findViewById(R.id.noElements);

		// bind adapter to view
		if (mApplication.getStations() != null) {
			// The adapter is built only when stations are loaded, even though it is fed the trip
			// histories. Otherwise mListAdapter stays null and notifyDataSetChanged does nothing.
			mListAdapter = new TripHistoryAdapter(
					mApplication.tripHistories, mRefreshListView, mActivity);
			mRefreshListView.setAdapter(mListAdapter);

			// The adapter calls this after its data changes. It hides the empty view while at
			// least one route is listed and shows it otherwise.
			mListAdapter.dataChangedCallback = new Runnable() {

				@Override
				public void run() {
					if (mNoElementsView != null) {

						if (mListAdapter != null && mListAdapter.getCount() > 0)
							mNoElementsView.setVisibility(View.GONE);
						else
							mNoElementsView.setVisibility(View.VISIBLE);
					}
				}
			};
			
			// Refreshes once right away so the list starts with the current histories.
			notifyDataSetChanged();
		}

		// item click listener
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				mActivity.menuDrawer.toggleMenu();
				
				final TripHistory tripHistory = mListAdapter
						.getItemAt(position);

				// on start departures
				Handler mHandler = new Handler();
				// The page switch and the search run 400 ms after the drawer toggle instead of in
				// the same call. The search starts only if the trip view model exists at that
				// point.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						
						mActivity.showPage(0);
						
						DepartureManager mDepartureManager = mActivity.getDepartureManager();
						
						if (tripHistory != null && mDepartureManager.tripViewModel != null) {
							mDepartureManager.tripViewModel
									.applyTripHistory(tripHistory);
							mDepartureManager.tripViewModel.startSearch();
						}
					}
				}, 400);
				
				Properties values = new Properties();
		       	 values.putValue("screen name", "favorite routes");
		       	 values.putValue("category", "route");
		       	 mApplication.getTracker().trackEvent(mActivity, "route opened",values);
			}
		});

		mNoElementsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.menuDrawer.toggleMenu();
				
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
							mActivity.showPage(0);
					}
				}, 400);
			}
		});
	}

	public void onStationUpdated(List<Station> stations) {
		notifyDataSetChanged();
	}

	public void onStationsAdded(Vector<Station> stations) {
		notifyDataSetChanged();
	}

	/**
	 * Re-applies the adapter's filter with an empty query, then notifies the list so it redraws.
	 */
	public void notifyDataSetChanged() {
		if (mListAdapter != null) {
			mListAdapter.applyFilter("");
			mListAdapter.notifyDataSetChanged();
		}
	}

	public int getCount() {

		return mListAdapter.getCount();
	}
}
