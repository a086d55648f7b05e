/*
 * Wires a pull-to-refresh station list to an adapter built from the application's stations,
 * filters it by search text, and handles taps, pulls and pull sounds. A tap selects the station in
 * the departure manager, sends a tracking event when a search is active, and one second later
 * clears the filter from a background thread. A pull sends a tracking event and starts
 * PullToRefreshThread, which recomputes each listed station's output and then either asks the view
 * model for a departure preview or re-applies the current filter. Refresh completion and adapter
 * change notices are posted through the shared handler.
 */
package at.valtetia.app.stations;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import at.valtetia.app.Application;
import at.valtetia.app.adapters.StationAdapter2;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.viewmodel.StationsViewModel;
import at.valtetia.common.view.listview.PullToRefreshBase;
import at.valtetia.common.view.listview.PullToRefreshListView;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

import java.util.Vector;

public final class StationListController {
	// settings
	long delayMillis = 800;
	// member
	public MainActivity activity;

	public StationAdapter2 adapter;
	Application application;
	private Vector<Station> stations;
	

	Handler handler;
	StationsViewModel viewModel;

	// views
	private View rootView;
	private ProgressBar progressBar;


    // layout
    public PullToRefreshListView pullToRefreshList;
	/**
	 * Last filter passed to filterStations; when it is non-empty, a tap is tracked as a search
	 * submit, and a refresh without a location update re-applies it.
	 */
	public String searchText = "";

	public StationListController(final MainActivity activity,View rootView, final StationsViewModel viewModel) {
		this.activity = activity;
		this.application = (Application)activity.getApplication();
		this.rootView = rootView;
		this.viewModel = viewModel;
		// Bound to the looper of the constructing thread; the refresh threads post their UI work
		// through it.
		handler = new Handler();

		progressBar = (ProgressBar)rootView.findViewById(R.id.progressbar_searchfield);

		pullToRefreshList = (PullToRefreshListView)rootView.findViewById(R.id.main_list);

		// The adapter exists only if the application already holds stations; otherwise it stays
		// null and the filter and count methods do nothing.
		if (application.getStations() != null) {
			adapter = new StationAdapter2(application.getStations(), pullToRefreshList, activity);
			adapter.dataChangedCallback = new Runnable() {
				public void run() {
					if (adapter != null && pullToRefreshList != null) {
						adapter.getCount();
					}
				}
			};
			pullToRefreshList.setAdapter(adapter);
		}

		pullToRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Station station = null;
				// If the lookup throws, station stays null and null is passed to selectStation.
				try {
					//minus 1 for header!!
					station = adapter.getItemAt(position - 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				StationListController.this.activity.getDepartureManager().selectStation(station);
				// Waits 1000 ms, then clears the filter from this worker thread rather than the UI
				// thread.
				new Thread() {
					public void run() {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

                        filterStations("");
                    }
				}.start();
				
				//Fire a tracker event!
				if (searchText != null && searchText.length() > 0) {
					Properties properties = new Properties();
					properties.putValue("screen name", "stations");
					properties.putValue("category", "stations");
					// This is the filtered count at tap time, because the filter is only cleared a
					// second later.
					properties.putValue("results", adapter.getCount());
					application.getTracker().track(StationListController.this.activity, "station search submit", properties);
				}
			}
		});
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			//fire tracker
			Properties properties = new Properties();
			properties.putValue("screen name", "stations");
			properties.putValue("category", "stations");
			properties.putValue("label", 0);
			application.getTracker().track(StationListController.this.activity, "screen refreshed", properties);

			new PullToRefreshThread(StationListController.this).start();

		}
    });


		pullToRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
        });
	


	// Initialize extras
		at.valtetia.common.view.listview.extras.SoundPullEventListener listener= new at.valtetia.common.view.listview.extras.SoundPullEventListener<>(activity);
		 
		 // Pull sounds play at 30 percent volume.
		 listener.volume = 0.3f;
		 
		 listener.addSoundEvent(PullToRefreshBase.State.REFRESH_FINISHED, R.raw.list_finished);
		 listener.addSoundEvent(PullToRefreshBase.State.RELEASE_TO_REFRESH, R.raw.list_reload_new);
		 pullToRefreshList.setOnPullEventListener(listener);

		stations = new Vector<Station>();
		// Sets searchText to empty and shows the unfiltered list.
		filterStations("");
 }

	/**
	 * Posts onRefreshComplete to the UI thread, so worker threads can call it.
	 */
	public final void completeRefresh() {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if(pullToRefreshList != null) {
						pullToRefreshList.onRefreshComplete();
					}
				}
			});
		}
	}


	public final void filterStations(String stationFilter) {
		searchText = stationFilter;
		if (adapter != null) {
			adapter.applyFilter(stationFilter);
		}
	}

	/**
	 * Returns at most count stations in the adapter's current order; for example, count 5 with 3
	 * items gives 3 stations, and a null adapter gives an empty vector.
	 */
	public final Vector<Station> getFirstStations(int count) {
		Vector<Station> firstStations = new Vector<>();
		if (adapter != null) {
			int stationsCount = Math.min(count, adapter.getCount());
			for (int i = 0; i < stationsCount; i++) {
				firstStations.add(adapter.getItemAt(i));
			}
		}
		return firstStations;
	}

	/**
	 * Runs on the refresh thread, setting each shown station's output from the application's line
	 * filter for that station.
	 */
	public final void updateListOutputs(){
		if(adapter != null){
			for(int i = 0 ; i < adapter.getCount();i++){
				Station st = adapter.getItemAt(i);
				
				st.setListOutput(application.getLineFilter(st));
			}
		}
	}

	/**
	 * Recomputes the station outputs before running the base refresh steps.
	 */
	static final class PullToRefreshThread extends RefreshWithoutOutputsThread {

		PullToRefreshThread(StationListController controller) {
			super(controller);
		}

		/**
		 * Recomputes the list outputs, then takes the steps of the thread without them.
		 */
		public final void run() {
			setName("RefreshPULLDOWNThread");

			controller.updateListOutputs();

			super.run();
		}
	}

	public static class RefreshWithoutOutputsThread extends Thread {
		final StationListController controller;

		public RefreshWithoutOutputsThread(StationListController controller) {
			this.controller = controller;
		}

		public void run() {
			setName("RefreshPULLDOWNThread");

			// When the location updates but the preview update returns false, the indicator is
			// ended after delayMillis; when the preview update returns true, this thread does not
			// end it.
			if (controller.application.updateLocation(null)) {
				if (!controller.viewModel.updateDeparturePreview()) {
					// cancel refreshing here
					controller.handler.postDelayed(new Runnable() {
						public void run() {
							if (controller.pullToRefreshList != null) {
								controller.pullToRefreshList.onRefreshComplete();
							}
						}
					},controller.delayMillis);
				}
			} else {
				//just reset list
				controller.filterStations(controller.searchText);
				controller.handler.postDelayed(new Runnable() {
					public void run() {
						controller.completeRefresh();
					}
				},controller.delayMillis);
			}
			// Whichever branch was taken, a change notice for the adapter is posted to the
			// handler's thread.
			controller.handler.post(new Runnable() {
				public void run() { if (controller.adapter != null) {
					controller.adapter.notifyDataSetChanged();
				}
				}
			});
		}
	}
}
