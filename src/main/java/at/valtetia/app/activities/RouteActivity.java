package at.valtetia.app.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import at.nextstop.mannheim.R;
import at.valtetia.app.Application;
import at.valtetia.app.controllers.MapController;
import at.valtetia.app.controllers.RouteController;
import at.valtetia.app.viewmodel.RouteViewModel;
import gueei.binding.Binder;

/**
 * One journey: its legs (page 0) and its map (page 1).
 */
public class RouteActivity extends AActivity {

	/** Whether the route pager has the map page. */
	public boolean tripViewModels = true;
	private RouteViewModel viewModel;
	private RouteController routeController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		routeController = new RouteController(this);
		viewModel = new RouteViewModel(this);
		View view = Binder.bindView(this, Binder.inflateView(this, R.layout.activity_route, null, false), viewModel);
		setContentView(view);
		viewModel.setView(view, savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		viewModel.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		viewModel.onPause();
	}

	public void setActionBarTitle(String title, String subtitle) {
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setSubtitle(subtitle);
	}

	public MapController getMapViewController() {
		return viewModel == null ? null : viewModel.getMapViewController();
	}

	@Override
	public void showMap() {
		viewModel.switchToMap();
	}

	@Override
	public boolean isMapVisible() {
		return viewModel != null && !viewModel.isRouteShown();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.route, menu);
		viewModel.setMenuFavourite(menu.findItem(R.id.menu_favourite));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_favourite) {
			viewModel.onMenuFavouriteClicked();
			return true;
		}
		if (item.getItemId() == R.id.menu_share) {
			startActivity(routeController.buildShareIntent(((Application) getApplication()).locationTracker.trip,
					viewModel.getTripView()));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
