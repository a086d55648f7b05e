/*
 * Delays map actions until after the activity has been asked to show the map. Each public method
 * posts a Runnable to one Handler, and that Runnable later drives the shared view model.
 */
package at.valtetia.app.controllers;

import android.os.Handler;

import at.valtetia.app.activities.AActivity;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.fragments.MapFragment;
import at.valtetia.app.internal.GeoPoint;
import at.valtetia.app.viewmodel.MapViewModel;

public final class MapController {
	public MapViewModel viewModel;
	private MapFragment fragment;
	private AActivity activity;
	private Handler handler;
	public MapController(MapViewModel mapSection,
			MapFragment mapFragment, AActivity activity) {
		this.viewModel = mapSection;
		this.fragment = mapFragment;
		this.activity = activity;
		// The no-argument Handler binds to the constructing thread's Looper, so every posted
		// Runnable runs on that thread.
		this.handler = new Handler();
	}
	public final void showStation(final Station station) {
		if (activity != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// These are checked when the Runnable runs, 1500 ms after posting, because the
					// public viewModel may change in between. A station without a GeoPoint is
					// skipped.
					if (viewModel != null && station != null
							&& station.getGeoPoint() != null) {
						viewModel.selectStation(station);
					}
				}
			}, 1500);
		}
	}
	public final void showTrip(final GeoPoint from, final GeoPoint to) {
		activity.showMap();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewModel.switchToMapTrip(from, to);
			}
		}, 800);
	}
	public final void cropToTrip() {
		if (viewModel != null) {
			activity.showMap();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					viewModel.cropViewToTrip(true);
				}
			}, 800);
		}
	}
}
