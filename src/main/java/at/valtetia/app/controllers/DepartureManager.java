/*
 * Handler that sits between the screens and the server client. Requests go out through client(),
 * which makes a new client whenever the application's provider changes, and answers come back to
 * handleMessage by message code. Departure answers either update the station list (nearest-station
 * requests) or are stored on the application and open the monitor. Station lists and infos go to
 * the application, and trip results go through handleTripResult. Screens register themselves in
 * tripViewModel and routeOverview, and dialogs are reached only through the trip form's activity,
 * so with no trip form registered no dialog is shown.
 */
package at.valtetia.app.controllers;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import at.valtetia.app.Application;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.activities.MonitorActivity;
import at.valtetia.app.activities.RouteOverviewActivity;
import at.valtetia.app.database.beans.Info;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.internal.Journey2;
import at.valtetia.app.internal.StationList;
import at.valtetia.app.internal.TripResult;
import at.valtetia.app.net.AbstractDepartureClient;
import at.valtetia.app.viewmodel.TripViewModel;

/**
 * Connects the main screen with the provider's server: departures of a station (shown in the
 * departure monitor), departure previews of the station list, stop autocomplete, traffic infos and
 * trip searches, whose results go to the trip form or, when paging, to the route overview.
 */
public class DepartureManager extends android.os.Handler {

	/** The main screen while it exists, else the app; starts the screens of results. */
	public Context context;
	private final Application app;
	private AbstractDepartureClient client;
	private String searchQuery = "";

	/** The trip form, which receives trip results. */
	public TripViewModel tripViewModel;
	/** The last trip result and the journey chosen from it. */
	public TripResult tripResponse;
	public Journey2 trip;
	/** The route overview on screen, told of earlier and later journeys. */
	public RouteOverviewActivity routeOverview;
	public Location currentLocation;

	public DepartureManager(Application app) {
		this.app = app;
		this.context = app;
	}

	/** The client of the current provider; made anew when the provider changes. */
	private AbstractDepartureClient client() {
		// The comparison is by reference to app.provider; after a switch the old client is
		// dropped, and the new one posts to this same handler.
		if (client == null || client.provider != app.provider)
			client = app.createNetworkFetcher(this);
		return client;
	}

	private DialogController dialogs() {
		// Dialogs belong to the activity of the registered trip form; this is null when none is
		// registered, and every caller checks for that.
		return tripViewModel != null ? tripViewModel.getActivity().getDialogController() : null;
	}

	/** Shows the departures of the station in the departure monitor. */
	public void selectStation(Station station) {
		if (station == null)
			return;
		Intent intent = new Intent(context, MonitorActivity.class);
		// The context may be the application rather than an activity, and starting an activity
		// from a non-activity context needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("BUNDLE_STATION_DEPARTURES", String.valueOf(station.getStopID()));
		context.startActivity(intent);
	}

	/** Requests the departures of a station (also one given only by name) and shows them. */
	public boolean loadDepartures(Station station, boolean realtime, DepartureResponse.REQUEST_TYPE type) {
		return client().requestDepartures(station, realtime, type);
	}

	/** Requests the next departures of a station of the list; false when a search is typed. */
	public boolean requestDeparturePreview(Station station) {
		// Any non-empty search text suppresses previews; setSearchQuery turns null into an empty
		// string, so the query here is never null.
		if (searchQuery.length() > 0)
			return false;
		return client().requestDepartures(station, true, DepartureResponse.REQUEST_TYPE.NEAREST_STATION);
	}

	public void setSearchQuery(String query) {
		searchQuery = query == null ? "" : query;
	}

	/** Loads the traffic infos anew. */
	public void reload() {
		client().startRequests();
	}

	/** Asks the server for stops whose names start like the text of a trip field. */
	public void onSearchTextChanged(String text) {
		// Fewer than three characters send no request: "ab" does nothing, while "abc" asks the
		// server.
		if (text != null && text.length() >= 3)
			client().requestByUrl(text);
	}

	public void searchTrip(TripHistory history) {
		DialogController dialogs = dialogs();
		if (dialogs != null)
			dialogs.showLoadingDialog();
		client().requestTripHistory(history);
	}

	public void setStartStation(Station station) {
		if (tripViewModel != null)
			tripViewModel.setStartStationMap(station);
	}

	public void setStopStation(Station station) {
		if (tripViewModel != null)
			tripViewModel.setDestStationMap(station);
	}

	public void showKeyboard(View view) {
		view.requestFocus();
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}

	public void hideKeyboard(View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public boolean isNetworkAvailable() {
		return BaseController.isOnline(context);
	}

	public void vibrate() {
		BaseController.vibrate(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		DialogController dialogs = dialogs();
		switch (msg.what) {
			case 102: {
				DepartureResponse response = (DepartureResponse) msg.obj;
				// Nearest-station answers only refresh that station; any other request type
				// replaces app.departureResponse before the monitor opens.
				if (response.requestType == DepartureResponse.REQUEST_TYPE.NEAREST_STATION) {
					app.departureUpdated(response.station);
				} else {
					app.departureResponse = response;
					Intent intent = new Intent(context, MonitorActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				break;
			}
			case 104: {
				DepartureResponse response = (DepartureResponse) msg.obj;
				// Only a failed NORMAL request shows an error; failed previews stay silent.
				if (response.requestType == DepartureResponse.REQUEST_TYPE.NORMAL && dialogs != null)
					dialogs.showErrorDialog(dialogs.getString(at.nextstop.mannheim.R.string.dm_no_dep));
				break;
			}
			case 105:
				app.addStations(((StationList) msg.obj).stations);
				break;
			case 301:
				app.saveInfos((Vector<Info>) msg.obj);
				// The info badge is updated only while the context is the main screen.
				if (context instanceof MainActivity)
					((MainActivity) context).pagerController.updateInfoBadge();
				break;
			case 108:
				if (dialogs != null) {
					// Closes the loading dialog opened by searchTrip before showing the
					// trip-failure message.
					dialogs.dismissLoadingDialog();
					dialogs.showTicketFailedDialog();
				}
				break;
			case 109:
				handleTripResult((TripResult) msg.obj);
				break;
			default:
				break;
		}
	}

	/** A new search goes to the trip form; earlier or later journeys join the shown ones. */
	private void handleTripResult(TripResult result) {
		// A result with a note, arriving while an earlier result is held, is merged as earlier or
		// later journeys. Any other result goes to the trip form, and it is dropped if no trip
		// form is registered.
		if (result.note != null && tripResponse != null) {
			Vector<Journey2> journeys = new Vector<>(tripResponse.journeys);
			for (Journey2 j : result.journeys) {
				boolean known = false;
				for (Journey2 k : journeys)
					known |= k.getDepartureMillis() == j.getDepartureMillis() && k.durationMillis == j.durationMillis;
				if (!known)
					journeys.add(j);
			}
			// Sorting by departure puts earlier journeys before the held ones and later ones after
			// them.
			Collections.sort(journeys, new Comparator<Journey2>() {
				@Override
				public int compare(Journey2 a, Journey2 b) {
					return Long.compare(a.getDepartureMillis(), b.getDepartureMillis());
				}
			});
			result.journeys = journeys;
			// The merged result replaces tripResponse, so the next page is merged against all
			// journeys so far.
			tripResponse = result;
			if (routeOverview != null)
				routeOverview.onMoreTrips();
		} else if (tripViewModel != null) {
			tripViewModel.handle(result);
		}
	}
}
