/*
 * Shows the trip held by the base route view model as a list and opens the map overview when the
 * list header is tapped. initView runs the base initView, finds the list view and calls
 * initContent. That method finishes the activity when the application's location tracker or the
 * trip response is missing, and otherwise builds the adapter from mTrip.
 */
package at.valtetia.app.viewmodel;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import at.valtetia.app.adapters.RouteDetailAdapter;
import at.valtetia.app.activities.RouteActivity;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

/**
 *
 * Displays the selected trip as a list
 *
 */
public class RouteDetailViewModel extends BaseRouteViewModel<RouteActivity> {
	
	private RouteDetailAdapter mTripListAdapter;
    
    private ListView mTripListView;
	
	public RouteDetailViewModel(RouteActivity a) {
		super(a);
	}	
	
	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		mTripListView = (ListView) mView.findViewById(R.id.trip_listview);
		initContent();
	}
	
	public void initContent() {
		// Both a location tracker and a trip response are needed, and the screen closes rather
		// than showing an empty list.
		if (mApplication.locationTracker == null) {
			this.mActivity.finish();
		} else {
			// make sure the trip response is still present
			if (this.mTripResponse == null) {
				this.mActivity.finish();
			} else {
				this.mTripListAdapter = new RouteDetailAdapter(mTrip, mTripListView, this.mActivity);
				mTripListView.setAdapter(mTripListAdapter);
	
	            // open trip map overview by clicking on the header
	            View.OnClickListener cl = new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    switchToTripCrop();
	                }};
	            // The header only exists once the adapter is built, so the listener is attached
	            // here.
	            mTripListAdapter.header.setOnClickListener(cl); 
			}
		}
	}
	
	public void switchToTripCrop() {
		// All three must be present. Otherwise a header tap does nothing and no event is tracked.
		if (this.mTripResponse != null && this.mTripResponse.getTrip() != null && this.mActivity.getMapViewController() != null) {
			this.mActivity.getMapViewController().cropToTrip();
		
	        Properties eventProperties = new Properties();
	        eventProperties.putValue("route map type", "overall");
	        this.mApplication.getTracker().track(this.mActivity, "route map", eventProperties);
		}
	}


	public void switchToSearch(){
		mActivity.finish();
	}

	
	public View getSelectedTripLayout() {
		return this.mTripListView;
	}


}
