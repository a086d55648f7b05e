/*
 * Hosts a two-page pager for a single trip, with the trip fragment at position 0 and the map
 * fragment at position 1. initView builds the pager through initUI, then initContent sets the
 * action bar title from mTrip or finishes the activity when there is no trip. Selecting a page
 * tells the map's view model whether it is shown or hidden. onAttach, onResume, onPause and
 * onDetach each call super and then pass the same call to the view model of the position-0
 * fragment when it has one.
 */
package at.valtetia.app.viewmodel;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import at.valtetia.app.adapters.TripPagerAdapter2;
import at.valtetia.app.activities.RouteActivity;
import at.valtetia.app.controllers.DialogController;
import at.valtetia.app.controllers.MapController;
import at.valtetia.app.fragments.MapFragment;
import at.valtetia.app.internal.StopTime;
import at.valtetia.app.view.pager.ValteTiaViewPager;
import at.valtetia.app.view.pager.ViewPager;
import at.nextstop.mannheim.R;

public class RouteViewModel extends BaseRouteViewModel<RouteActivity> implements
		ViewPager.OnPageChangeListener {
	
	/** the manager for all sort of dialogs */
	private DialogController mDialogManager;

	private ValteTiaViewPager mViewPager;


	//Fragments
	private MapFragment mMapFragment;
	
	private TripPagerAdapter2 mRoutePagerAdapter;
	
	/**
	 * Create a new ViewModel for a trip
	 */
	public RouteViewModel(RouteActivity c) {
		super(c);
		// Cached so that initViewPager can dismiss the loading dialog once the pager is shown.
		this.mDialogManager = c.getDialogController();
	}
	
	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);

		
		initUI();
		initContent();
	}
	
	private void initUI() {
		
		initViewPager(this.getView());
	}

	public void initContent() {
		if (mTrip == null) {
			// The error is logged even when there is no activity to finish.
			if (this.mActivity != null) this.mActivity.finish();
			Log.e("DEBUG" , "Force finish in RouteViewModel"); 
		} else {
			//set the date on action bar
			StopTime st = mTrip.getFirstStop();
			// The title is "<leave-at text> <departure time>". The subtitle is the first stop's
			// formatted date, or null when the trip has no first stop.
			this.mActivity.setActionBarTitle(
					getActivity().getString(R.string.trip_head_leavte_at) + " " +mTrip.getDepartureTime(getActivity()),
					st != null  ? st.formatDate() : null
			);
		}
	}

	public void switchToTripCrop(){
		if(this.mTripResponse == null || this.mTripResponse.getTrip() == null) return;
		// Does nothing while the map fragment or its controller is not available.
		if (getMapViewController() != null) getMapViewController().cropToTrip();
	}

	public void switchToMap() {
		// Position 1 is the map page, and true requests a smooth scroll.
		mViewPager.setCurrentItem(1, true);
	}

	public void switchToSearch(){
		mActivity.finish();
	}

    public boolean isRouteShown(){
        return mViewPager.getCurrentItem() == 0;
    }

	public void switchToRoute() {
		mViewPager.setCurrentItem(0, true);
	}

	public MapController getMapViewController() {
		return this.mMapFragment == null ? null : this.mMapFragment.getMapController();
	}

	private void initViewPager(View view) {
		// A null view finishes the activity and leaves mViewPager and the adapter null.
		if (view == null) {
			Log.e("DEBUG","Force close initViewPager");
			this.mActivity.finish();
		} else {
			mViewPager = (ValteTiaViewPager) view.findViewById(R.id.pager);
			
			this.mRoutePagerAdapter = new TripPagerAdapter2(
				mActivity.getSupportFragmentManager(),
				mActivity,
                this.mActivity.tripViewModels
			);
			// The listener is registered before the adapter is set.
			this.mViewPager.setOnPageChangeListener(this);
			this.mViewPager.setPageMargin(0);
			this.mViewPager.setAdapter(this.mRoutePagerAdapter);
			this.mViewPager.setVisibility(View.VISIBLE);
			// The loading dialog is dismissed only after the pager is visible.
			mDialogManager.dismissLoadingDialog();

			// The map fragment is taken from adapter position 1. getMapViewController returns null
			// while it is null.
			this.mMapFragment = (MapFragment)mRoutePagerAdapter.getFragment(1);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageSelected(int pos) {
		MapController mapController = getMapViewController();
		if (mapController != null) {
			// Position 1 counts as the map being shown, and every other position as hidden.
			if (pos == 1) {
                mapController.viewModel.onMapViewShown();
			} else {
                mapController.viewModel.onMapViewHide();
			}
		}
	}

    @Override
    public void onAttach() {
        super.onAttach();

        // forward the lifecycle to the view model of the trip fragment
        if (mRoutePagerAdapter.getFragment(0).getViewModel() != null) {
            mRoutePagerAdapter.getFragment(0).getViewModel().onAttach();
        }
    }

	@Override
	public void onResume() {
		super.onResume();

		// forward the lifecycle to the view model of the trip fragment
        if (mRoutePagerAdapter.getFragment(0).getViewModel() != null) {
            mRoutePagerAdapter.getFragment(0).getViewModel().onResume();
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();

        // forward the lifecycle to the view model of the trip fragment
        if (mRoutePagerAdapter.getFragment(0).getViewModel() != null) {
            mRoutePagerAdapter.getFragment(0).getViewModel().onPause();
        }
	}

    @Override
    public void onDetach() {
        super.onDetach();

        // forward the lifecycle to the view model of the trip fragment
        if (mRoutePagerAdapter.getFragment(0).getViewModel() != null) {
            mRoutePagerAdapter.getFragment(0).getViewModel().onDetach();
        }
    }
	
	public View getTripView() {
		return mRoutePagerAdapter.getFragment(0).getView();
	}

	
	
}
