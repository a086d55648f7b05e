/*
 * Shows the stations tab by binding R.layout.fragment_stations to the StationsViewModel owned by
 * MainActivity, through the binding library's Binder. The bound view is handed back to the view
 * model. If no view model exists yet, the application's listeners are notified with the activity
 * instead. getViewModel and getLayoutResId give null and 0 because the view is built here.
 */
package at.valtetia.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.valtetia.app.Application;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.valtetia.app.viewmodel.StationsViewModel;
import at.nextstop.mannheim.R;

import gueei.binding.Binder;

public class StationsFragment extends AFragment {

	private Application app;

	private StationsViewModel viewModel;

	private View view;

	private MainActivity mainActivity;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFields();

	}

	/**
	 * The host must be a MainActivity; the view model is the activity's, not created here.
	 */
	private void initFields() {
		mainActivity = (MainActivity)getActivity();
		app = (Application) mainActivity.getApplication();
		viewModel = mainActivity.stationsViewModel;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity may create the view model after this fragment's onCreate, so it is fetched
		// again here, before the view is bound to it.
		if (viewModel == null) {
			initFields();
		}
		// The view is bound even when viewModel is still null.
		view = Binder.bindView(getActivity(), Binder.inflateView(getActivity(), R.layout.fragment_stations, null, false), viewModel);
		if (viewModel != null) {
			viewModel.setView(view);
		} else {
			Log.e("DEBUG", "Stations Fragment viewmodel is missing");
			// Called only when the activity still has no stations view model after the second
			// lookup.
			app.notifyListeners(mainActivity);
		}
		return view;
	}

	@Override
	public final BaseViewModel getViewModel() {
		return null;
	}

	@Override
	public final int getIconResId() {
		return R.drawable.abc_ic_search;
	}

	@Override
	public final int getTitleResId() {
		return R.string.tab_stations;
	}

	@Override
	protected final int getLayoutResId() {
		return 0;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

}
