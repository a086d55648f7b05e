/*
 * Drives the station list on the main screen: filtering by search text, requesting departure
 * previews for the top stations, and reloading on station events from the application. The
 * constructor registers the view model as a station listener. initView creates the
 * StationListController and an observer that requests previews whenever the adapter's data
 * changes. Once setSearchView has been called, typed text is passed to the list filter and the
 * departure manager, and submitting loads departures for a station built from the typed name.
 * mDMNStations records which stop IDs already had a preview requested, so each is requested once
 * until providerChanged clears it.
 */
package at.valtetia.app.viewmodel;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

import at.valtetia.app.Application;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.stations.StationListController;
import at.valtetia.app.internal.DepartureResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The view model of the station list
 */
public class StationsViewModel extends BaseViewModel<MainActivity> implements SearchView.OnQueryTextListener, Application.StationListener {

	/** the controller of the station list */
	private StationListController mStationsViewModelExtention;	

    /** The search view to control */
    private SearchView mSearchView;
	
	/**
	 * Holds the activity's Application cast to the app type, needed for the station listener and
	 * the tracker.
	 */
	private Application mApplication;
	
	/**
	 * Keyed by stop ID. A station is stored before its request is sent, whatever that request
	 * returns, so it is not asked for again.
	 */
	private HashMap<Long,Station> mDMNStations;
	
	/**
	 * Constructor ; create a new ViewModel
	 */
	public StationsViewModel(MainActivity c) {
        super(c);
        this.mApplication = (Application)c.getApplication();
        this.mApplication.addStationListener(this);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		// Most methods check this controller for null, because it only exists once initView has
		// run.
		this.mStationsViewModelExtention = new StationListController(mActivity, view, this);

		DataSetObserver observer = new DataSetObserver(){

			@Override
			public void onChanged() {
				// Every adapter data change can trigger new preview requests.
				updateDeparturePreview();
				super.onChanged();
			}
			
			@Override
			public void onInvalidated() {
				super.onInvalidated();
			}
			};
		mStationsViewModelExtention.adapter.registerDataSetObserver(observer);
		updateDeparturePreview();
	}
	
	@Override
	public void onAttach() {
		super.onAttach();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	/**
     * Stores the search view and lets it report queries, clicks and closing to this view model.
     */
	public void setSearchView(MenuItem menuItem, SearchView searchView) {
		mSearchView = searchView;
		
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnSearchClickListener(new View.OnClickListener()
		{
		@Override
			public void onClick(View arg0) {

				//if you click the magnifier
				mActivity.refreshSearchState();
			}});
		
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			
			@Override
			public boolean onClose() {
				mActivity.refreshSearchState();
				// Returning false keeps the SearchView's default close behaviour.
				return false;
			}
		});
		

	}

	/**
     * Called when the query in the SearchView is updated
     */
	@Override
	public boolean onQueryTextChange(String query) {
		// Before initView the query is ignored but still reported as handled.
		if (mStationsViewModelExtention != null ) {
			mStationsViewModelExtention.filterStations(query);
			
			if (mStationsViewModelExtention.activity != null && mStationsViewModelExtention.activity.getDepartureManager() != null) {
				mStationsViewModelExtention.activity.getDepartureManager().setSearchQuery(query);
			}
			
		}
		return true;
	}
	
	/**
     * Called when the query in the SearchView is submitted
     */
	@Override
	public boolean onQueryTextSubmit(String query) {
		boolean r = true;
		try {
			// A station with only its name set, used as the target for a normal departure request.
			Station s = new Station();
			s.setName(query);
			mActivity.getDepartureManager().loadDepartures(s, true, DepartureResponse.REQUEST_TYPE.NORMAL);
			mActivity.refreshSearchState();
			// Clears the list filter after the departures are requested.
			mStationsViewModelExtention.filterStations("");
		} catch (Exception e) {
			// Any exception in the submit steps makes the method report the query as unhandled.
			r = false;
			e.printStackTrace();
			mApplication.getTracker();
		}
		return r;
	}

	public boolean updateDeparturePreview() {
		// No previews are requested while the search view is on screen.
		if(mSearchView != null && mSearchView.isShown()){
			return false;
		}
		return requestNearestStationsDepartureTimes();
	}
	
	private synchronized boolean requestNearestStationsDepartureTimes() {
		boolean r = false;
		if (mStationsViewModelExtention != null) {
			// Only the first three stations of the list are considered.
			Vector<Station> firstVisibleStations = mStationsViewModelExtention.getFirstStations(3);


			if(this.mDMNStations == null) mDMNStations = new HashMap<Long, Station>();
			
			
			// Walks the stations backwards, so for [A, B, C] requests go out in the order C, B, A.
			for (int i = firstVisibleStations.size()-1; i >= 0; i--) {
				Station s = firstVisibleStations.get(i);
				if (s != null) {
					Station requested =  mDMNStations.get(s.getStopID());
					// The result is true if any new request was accepted by the departure manager.
					if(requested == null) {
						mDMNStations.put(s.getStopID(), s);
						if (mActivity.getDepartureManager().requestDeparturePreview(s)){
							r = true;
						}
					}
				}
			}
			
			
		}
		return r;
	}

	/** After a provider switch: forgets the previews requested so far and requests the new stations' ones. */
	public void providerChanged() {
		// Setting the map to null lets it be rebuilt on the next request, so the new provider's
		// stations are all requested again.
		mDMNStations = null;
		updateDeparturePreview();
	}

	public void hideRefreshing(boolean slow) {
		if (mStationsViewModelExtention != null) {
			mStationsViewModelExtention.completeRefresh();
		}
	}
	
	/**
	 * reloads all the departures
	 */
	public void refreshDepartures() {
		if (mStationsViewModelExtention != null) {
			mStationsViewModelExtention.updateListOutputs();
		}
	}
	

	public Vector<Station> getFirstStation(int count){
		return mStationsViewModelExtention.getFirstStations(count);
	}
	
	public void stationsAdded() {
		if(mStationsViewModelExtention != null) {
			// Clearing the filter and then reapplying the saved text runs the filter again over
			// the newly added stations. With no saved text the list is only cleared.
			String filter = mStationsViewModelExtention.searchText;
			
			mStationsViewModelExtention.filterStations("");		
			if(filter != null) {
				mStationsViewModelExtention.filterStations(filter);		
				
			}
		}
	}
	
	/**
	 * Reloads the list content
	 */
	public void notifyDataSetChanged() {
		if (mStationsViewModelExtention != null) {
			if (mStationsViewModelExtention.adapter != null) mStationsViewModelExtention.adapter.notifyDataSetChanged();
			// Ends the pull-to-refresh indicator after the reload.
			if (mStationsViewModelExtention.pullToRefreshList != null)  mStationsViewModelExtention.pullToRefreshList.onRefreshComplete();
		}
	}
	
	public void asyncRefresh() {
		if (this.mStationsViewModelExtention != null){
			// The background thread only posts notifyDataSetChanged back to the UI thread, so the
			// adapter is only touched there.
			new Thread() {
				public void run() {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}});
				} 
			}.start();
		}
	}

	public void onlyShowFavourits(boolean isToggled) {
		if(mStationsViewModelExtention != null && mStationsViewModelExtention.adapter != null) {
			// The favourites-only filter is applied inside the adapter.
			mStationsViewModelExtention.adapter.setOnlyFavourites(isToggled);
		}
		
	}

	/* ------------------------------------------------------------------------------ */
	/* STATION LISTENER */
	/* ------------------------------------------------------------------------------ */

	@Override
	public void onStationUpdated(List<Station> stations) {
		this.notifyDataSetChanged();
	}

	@Override
	public void onStationsAdded(Vector<Station> stations) {
		this.stationsAdded();
	}

}
