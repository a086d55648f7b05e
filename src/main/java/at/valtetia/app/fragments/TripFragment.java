/*
 * Shows the trip tab of MainActivity. onCreate sets the inherited activity and application fields,
 * builds a TripViewModel for that activity, and stores it in navigation.tripViewModel. The cast to
 * MainActivity requires that host.
 */
package at.valtetia.app.fragments;

import android.os.Bundle;

import at.valtetia.app.Application;
import at.valtetia.app.activities.AActivity;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.valtetia.app.viewmodel.TripViewModel;
import at.nextstop.mannheim.R;

public class TripFragment extends AFragment {

	private TripViewModel viewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (AActivity)getActivity();
		application = (Application) activity.getApplication();
		viewModel = new TripViewModel((MainActivity)activity);
		// Registers the new view model in navigation, so other code can reach it through that
		// field.
		navigation.tripViewModel = viewModel;
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public final BaseViewModel<MainActivity> getViewModel() {
		return viewModel;
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.fragment_route;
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
