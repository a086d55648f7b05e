/*
 * Shows the journeys of a trip search and updates them when earlier or later ones arrive. onCreate
 * builds the controller and the view model, then binds the inflated layout to the model. onResume
 * registers the activity as the application's route overview, so the shared DepartureManager can
 * call onMoreTrips, and onPause unregisters it only if it is still the one registered. onMoreTrips
 * closes the loading dialog and has the view model rebuild its content.
 */
package at.valtetia.app.activities;

import android.os.Bundle;
import android.view.View;

import at.nextstop.mannheim.R;
import at.valtetia.app.Application;
import at.valtetia.app.controllers.RouteOverviewController;
import at.valtetia.app.viewmodel.RouteOverviewViewModel;
import gueei.binding.Binder;

/**
 * The journeys found for a trip, with earlier and later ones on request.
 */
public class RouteOverviewActivity extends AActivity {

	/** How the shown trip was found: "new" (searched) or "recent" (from the history). */
	public static String routeFindType;

	public RouteOverviewController routeOverviewController;
	private RouteOverviewViewModel viewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		routeOverviewController = new RouteOverviewController(this);
		viewModel = new RouteOverviewViewModel(this);
		View view = Binder.bindView(this, Binder.inflateView(this, R.layout.activity_route_overview, null, false), viewModel);
		setContentView(view);
		// The view model receives the bound view only after it has become the activity's content.
		viewModel.setView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((Application) getApplication()).locationTracker.routeOverview = this;
		viewModel.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Application app = (Application) getApplication();
		// The identity check keeps a newer route overview, resumed before this one pauses, from
		// being unregistered.
		if (app.locationTracker.routeOverview == this)
			app.locationTracker.routeOverview = null;
	}

	/** Earlier or later journeys arrived. */
	public void onMoreTrips() {
		getDialogController().dismissLoadingDialog();
		viewModel.initContent();
	}

	public void updateActionBar(int count, String firstDeparture, String lastDeparture) {
		// The count both chooses the plural form and fills its placeholder, so a count of 5 gives
		// the resource's text for five trips.
		getSupportActionBar().setTitle(getResources().getQuantityString(R.plurals.TRIPS, count, count));
		getSupportActionBar().setSubtitle(firstDeparture + " - " + lastDeparture);
	}
}
