/*
 * Shows a map tab with either many stations or one route. The MAP_TYPE passed to the constructor
 * is handed to the MapViewModel in onCreate, which also builds a MapController linking that view
 * model, this fragment and the host activity. Destroy, low-memory and save-state callbacks are
 * forwarded to the view model so it can manage the map's own lifecycle.
 */
package at.valtetia.app.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import at.valtetia.app.activities.AActivity;
import at.valtetia.app.controllers.MapController;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.valtetia.app.viewmodel.MapViewModel;
import at.nextstop.mannheim.R;

public class MapFragment extends AFragment{

	/** 
	 *  Art der Kartendarstellung.
	 */
	public enum MAP_TYPE {
		STATIONS,
		ROUTE;
	}

	protected MapViewModel viewModel;
	
	protected MapController mapController;
	
	/** Gibt an ob ein Route oder mehrere Stationen angezeigt werden sollen. */
	protected MAP_TYPE mapType = MAP_TYPE.STATIONS;
	
	// Konstruktoren ------------
	public MapFragment() {		
	}
	public MapFragment(MAP_TYPE mapType) {
		this();
		this.mapType = mapType;		
	}
	// bei Erstellung des Fragments
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be an AActivity. The view model gets mapType here, so the type must be set
		// before onCreate runs.
		viewModel = new MapViewModel((AActivity)getActivity(), mapType);
		mapController = new MapController(viewModel, this, (AActivity)getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Before API 16, SurfaceView backgrounds in rootView are made transparent before the view
		// is built.
		if (Build.VERSION.SDK_INT < 16) {
			clearSurfaceBackgrounds((ViewGroup) rootView);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Walks the view tree depth-first: child groups are searched in turn, and each SurfaceView
	 * found gets a fully transparent background.
	 */
	private void clearSurfaceBackgrounds(ViewGroup vg) {
	    if (vg != null) {
	        for (int i=0, length=vg.getChildCount(); i<length; i++) {
	            View child = vg.getChildAt(i);
	            if (child != null) {
	                if (child instanceof ViewGroup)
	                    clearSurfaceBackgrounds((ViewGroup)child);
	                else if (child instanceof SurfaceView)
	                    child.setBackgroundColor(0x00000000);
	            }
	        }
	    }
	}
	
	// Onlifecycle Methoden
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(viewModel!=null){
			viewModel.onDestroy();
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(viewModel!=null){
			viewModel.onLowMemory();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(viewModel!=null){
			viewModel.onSaveInstanceState(outState);
		}
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.fragment_map;
	}
	@Override
	public final BaseViewModel getViewModel() {
		return viewModel;
	}
	@Override
	public final int getIconResId() {
		return R.drawable.ic_menu_layer;
	}
	@Override
	public final int getTitleResId() {
		return R.string.tab_map;
	}

	/**
	 * Gives callers the controller created in onCreate; it is null before onCreate has run.
	 */
	public final MapController getMapController() {
		return mapController;
	}
}
