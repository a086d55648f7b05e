/*
 * Shows a route's details in a RouteActivity. onCreate builds a RouteDetailViewModel from the
 * inherited activity field, which must be a RouteActivity for the cast to work. onCreateAnimation
 * returns null, leaving transitions to the framework's default handling.
 */
package at.valtetia.app.fragments;

import android.os.Bundle;
import android.view.animation.Animation;

import at.valtetia.app.activities.RouteActivity;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.valtetia.app.viewmodel.RouteDetailViewModel;
import at.nextstop.mannheim.R;

public class RouteDetailFragment extends AFragment {
	
	private RouteDetailViewModel viewModel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new RouteDetailViewModel((RouteActivity)activity);
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public final BaseViewModel<RouteActivity> getViewModel() {
		return viewModel;
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.fragment_route_detail;
	}

	@Override
	public final int getIconResId() {
		return R.drawable.ic_menu_route;
	}

	@Override
	public final int getTitleResId() {
		return R.string.tab_trip;
	}
}
