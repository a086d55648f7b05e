/*
 * Base for screens that show one planned route. When the view is set up it copies the current
 * trip, its result and its history entry from the shared departure manager, or finishes the
 * activity when there are no journeys. It keeps the favourite flag on that history entry in step
 * with a menu icon, which can be attached before or after the view. When the user toggles the
 * flag, it stores the entry through the application.
 */
package at.valtetia.app.viewmodel;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import at.valtetia.app.activities.AActivity;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.Journey2;
import at.valtetia.app.internal.TripResult;
import at.nextstop.mannheim.R;

public abstract class BaseRouteViewModel<T extends AActivity> extends
		BaseViewModel<T> {

	/**
	 * Field initialisers run after the superclass constructor, so mApplication is already set
	 * here.
	 */
	protected DepartureManager mController = mApplication.locationTracker;

	protected Journey2 mTrip;
	protected TripHistory mTripHistoryRoute;
	protected TripResult mTripResponse;

	public BaseRouteViewModel(T activity) {
		super(activity);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		initTripContent();
	}

	public void initTripContent() {
		// All four checks must pass. A missing manager, result or journey list, or an empty list,
		// makes the activity finish instead.
		if (mController != null && mController.tripResponse != null
				&& mController.tripResponse.journeys != null
				&& mController.tripResponse.journeys.size() > 0) {
			mTripResponse = mController.tripResponse;
			mTripHistoryRoute = mTripResponse.history;
			mTrip = mController.trip;
			updateButtonState();
		}
		else {
			Log.e("DEBUG", "Force finish in BaseRouteViewModel");
			mActivity.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateButtonState();
	}
	
	private void updateButtonState() {
		
		// Passing the entry's own flag back through setFavourite leaves the flag as it is and only
		// refreshes the icon. With no entry, the icon shows not-favourite.
		if (mTripHistoryRoute != null)
			setFavourite(mTripHistoryRoute.isFavorite());
		else
			setFavourite(false);
	}

	public DepartureManager getController() {
		return mController;
	}

	public boolean isFavourite() {
		return mTripHistoryRoute.isFavorite();
	}

	private void setFavourite(boolean newState) {

		// Without a history entry the flag cannot be stored, so the icon is forced to
		// not-favourite.
		if (mTripHistoryRoute != null)
			mTripHistoryRoute.setFavorite(newState);
		else
			newState = false;

		this.setFavouriteUI(newState);
	}

	public void onMenuFavouriteClicked() {
		toggleFavourite();
	}

	private MenuItem mMenuFavourite;

	public void setMenuFavourite(MenuItem item) {
		mMenuFavourite = item;
		// The menu item may arrive after initView, so the icon is refreshed as soon as the item is
		// attached.
		this.updateButtonState();
	}

	private void toggleFavourite() {
		if (mTripHistoryRoute != null && mApplication != null) {
			setFavourite(!isFavourite());
			// The entry is first deleted through the application. The entry is saved only when
			// that call returns false.
			if (!mApplication.deleteTripHistory(mTripHistoryRoute))
				mApplication.saveTripHistory(mTripHistoryRoute);
		}
	}

	public void setFavouriteUI(boolean isFav) {
		int icon = (isFav) ? R.drawable.ic_menu_fav_full : R.drawable.ic_menu_fav;
		
		if (mMenuFavourite != null)
			mMenuFavourite.setIcon(icon);
	}

	public TripResult getTripResponse() {
		return mTripResponse;
	}

	public void setTripResponse(TripResult tripResponse) {
		this.mTripResponse = tripResponse;
	}

	public TripHistory getTripHistoryRoute() {
		return mTripHistoryRoute;
	}

	public void setTripHistoryRoute(TripHistory tripHistory) {
		this.mTripHistoryRoute = tripHistory;
	}

	public Journey2 getTrip() {
		return mTrip;
	}

	public void setTrip(Journey2 trip) {
		this.mTrip = trip;
	}
}
