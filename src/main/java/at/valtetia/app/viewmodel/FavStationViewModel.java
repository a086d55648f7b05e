/*
 * Lists the application's stations in compact form as favourites and swaps the list for an
 * empty-state view when nothing is shown. It registers as a station listener at construction, so
 * station updates and additions refresh the adapter. Tapping a station logs an analytics event and
 * selects that station in the departure manager. Tapping the empty view toggles the drawer.
 */
package at.valtetia.app.viewmodel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import at.valtetia.app.Application;
import at.valtetia.app.adapters.StationAdapter2;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.database.beans.Station;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

import java.util.List;
import java.util.Vector;

public class FavStationViewModel extends BaseViewModel<MainActivity> implements
		Application.StationListener {

	private StationAdapter2 mListAdapter;
	private View mNoElementsView;
	private ListView mListView;

	public FavStationViewModel(MainActivity activity) {
		super(activity);

		// Registration happens in the constructor, before any view exists. Refreshes that arrive
		// before initView are skipped because mListAdapter is still null.
		mApplication.addStationListener(this);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		initView(view);
	}

	private void initView(View view) {

		mListView = (ListView) view.findViewById(R.id.fav_station_list);
		// not elements found
		mNoElementsView = view.findViewById(R.id.noElements);

		// bind adapter to view
		if (mApplication.getStations() != null) {
			mListAdapter = new StationAdapter2(mApplication.getStations(),
					 mListView, mActivity);

			mListAdapter.setCompact(true);
			// Unlike the route list, this callback toggles both views, so after each data change
			// exactly one of the list and the empty view is visible.
			mListAdapter.dataChangedCallback = new Runnable() {

				@Override
				public void run() {

					if (mNoElementsView != null && mListAdapter != null && mListView != null) {

						if (mListAdapter.getCount() > 0) {
							mNoElementsView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						} else {
							mListView.setVisibility(View.GONE);
							mNoElementsView.setVisibility(View.VISIBLE);
						}
					}
				}
			};

			mListView.setAdapter(mListAdapter);
			notifyDataSetChanged();
		}

		// item click listener
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Properties values = new Properties();
		       	 values.putValue("screen name", "favorite stations");
		       	 values.putValue("category", "map");
		       	 mApplication.getTracker().trackEvent(mActivity, "departures opened",values);
		       	 
				final Station station = mListAdapter
						.getItemAt(position);

				DepartureManager mDepartureManager = mActivity.getDepartureManager();
				
				// The selection goes through the departure manager, which is fetched from the
				// activity at the time of the click.
				mDepartureManager.selectStation(station);
				switchToDepartures();
			}
		});

		mNoElementsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.menuDrawer.toggleMenu();
			}
		});
	}
	
	private void switchToDepartures() {
	}

	@Override
	public void onStationUpdated(List<Station> stations) {
		notifyDataSetChanged();
	}

	@Override
	public void onStationsAdded(Vector<Station> stations) {
		notifyDataSetChanged();
	}

	/**
	 * Re-applies the adapter's filter with an empty query, then notifies the list.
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
