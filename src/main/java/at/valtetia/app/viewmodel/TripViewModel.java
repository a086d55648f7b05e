/*
 * Front for the trip search page: most public methods forward to a TripSearchPresenter created in
 * initView, and each checks it for null, so calls made before initView do nothing. btnSearch sends
 * a "route find" tracking event, starts the search and marks the route find type as new. handle
 * takes a finished TripResult and either shows an error, asks the user to pick start or stop
 * stations, or stores the trip history and opens the route overview. As a StationListener it
 * refreshes the autocomplete adapters when stations are added.
 */
package at.valtetia.app.viewmodel;

import android.location.Address;
import android.os.Bundle;
import android.view.View;

import at.valtetia.app.Application;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.activities.RouteOverviewActivity;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.Journey2;
import at.valtetia.app.internal.Segment;
import at.valtetia.app.internal.TripResult;
import at.valtetia.app.stations.TripSearchPresenter;

import com.segment.analytics.Properties;

import gueei.binding.Command;

import java.util.List;
import java.util.Vector;

/**
 * View Model for the Trip Page 
 */
public class TripViewModel extends BaseViewModel<MainActivity> implements Application.StationListener {
    /**
     * Null until initView runs; every forwarding method below checks this first.
     */
    private TripSearchPresenter mTripViewModelExtention;
    public Command              btnSearch;

    public TripViewModel (MainActivity activity) {
        super(activity);

        initButtons();
    }

    /**
     * Initializes the click callbacks for the buttons before they
     * are bound to the views.
     */
    private void initButtons () {
    	// Built in the constructor so it exists before binding, but it calls the presenter without
    	// a null check, so it relies on initView having run before a tap.
    	btnSearch = new Command()
        {
            @Override
            public void Invoke (View v, Object... arg1) {
                // The tracking event is sent before the search starts. routeFindType is set to "new"
                // right after searchRoute.
                Properties props = new Properties();
                props.putValue("screen name", "route");
                props.putValue("route find type", "new");
                props.putValue("category", "route");
                props.putValue("label", "new");
                ///////////////////////////////////
                //TRACKING
                ///////////////////////////////////
                mApplication.getTracker().trackEvent(mActivity, "route find", props);
                mTripViewModelExtention.searchRoute();
                RouteOverviewActivity.routeFindType = "new";
            }
        };
    }

    @Override
    protected void initView (View v, Bundle savedInstanceState) {
        mTripViewModelExtention = new TripSearchPresenter(mActivity, v);
    }

    @Override
    public void onResume () {
        super.onResume();
        if (mTripViewModelExtention !=  null) {
            mTripViewModelExtention.showRecentTrip();
        }
    }

    public void setStartStation(Station station) {
        if (mTripViewModelExtention != null) {
            // Switches to page index 0 before filling in the station.
            mTripViewModelExtention.activity.showPage(0);
            mTripViewModelExtention.setStartStation(station);
        }
    }

    public void setDestStation (Station station) {
        if (mTripViewModelExtention != null) {
            mTripViewModelExtention.activity.showPage(0);
            mTripViewModelExtention.setStopStation(station);
        }
    }

    /**
     * After {@link Station} start and destination have been added update views.
     */
    public void notifyAutoComplete() {
        if (mTripViewModelExtention != null) {
            if (mTripViewModelExtention.startAdapter != null) {
                mTripViewModelExtention.startAdapter.notifyDataSetChanged();
            }
            if (mTripViewModelExtention.destAdapter != null) {
                mTripViewModelExtention.destAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Is called after a background task returns the {@link TripResult} of a search.
     */
    public void handle (TripResult trip) {
        if (mTripViewModelExtention != null) {
            TripSearchPresenter presenter = mTripViewModelExtention;
            presenter.tripResult = trip;
            // A cancelled search shows the error dialog with a null message, then falls through to
            // dismissing the loading dialog.
            if (presenter.tripResult.cancelled) {
                presenter.activity.getDialogController().showErrorDialog(null);
            } else {
                // start or destination is ambiguous: let the user pick a station
                if (presenter.tripResult.changeCount == 1 || presenter.tripResult.selectedIndex == 1) {
                    boolean selectStart = false;
                    Vector<Station> candidates;
                    if (presenter.tripResult.hasWarnings && presenter.tripResult.startStations.size() > 0) {
                        candidates = presenter.tripResult.startStations;
                        selectStart = true;
                    } else if (presenter.tripResult.hasErrors && presenter.tripResult.stopStations.size() > 0) {
                        candidates = presenter.tripResult.stopStations;
                    } else {
                        selectStart = true;
                        candidates = null;
                    }
                    presenter.showStartStopChoices(candidates, selectStart, trip);
                    // Returning here skips dismissLoadingDialog at the end, as does the return
                    // below.
                    return;
                }
                // Any changeCount other than -1 (a value of 1 is handled above) opens an empty
                // start choice; in the same way, a selectedIndex other than -1 opens an empty stop
                // choice.
                if (presenter.tripResult.changeCount != -1) {
                    presenter.showStartStopChoices(new Vector<Station>(), true, trip);
                    return;
                }
                if (presenter.tripResult.selectedIndex != -1) {
                    presenter.showStartStopChoices(new Vector<Station>(), false, trip);
                } else if (presenter.tripResult.journeys != null && presenter.tripResult.journeys.size() != 0) {
                    presenter.navigator.tripResponse = presenter.tripResult;
                    presenter.currentTrip = presenter.tripResult.history;
                    // reuse the stored history entry of the same trip, as it is stored (the form may
                    // have changed the entry it showed since); a search for other stops is a new entry
                    List<TripHistory> histories = presenter.app.database.getTripHistories(presenter.currentTrip.getProviderId());
                    // indexOf relies on TripHistory.equals. On a match, the stored entry's id is
                    // copied onto the result's history and the stored object becomes currentTrip,
                    // so the names and time set below land on the stored entry; without a match,
                    // the id is set to null.
                    int stored = histories.indexOf(presenter.currentTrip);
                    presenter.currentTrip.setId(stored < 0 ? null : histories.get(stored).getId());
                    if (stored >= 0)
                        presenter.currentTrip = histories.get(stored);
                    if (presenter.currentTrip != null) {
                        // Takes the settings from the result's history, which still reflects this
                        // search even when currentTrip is the stored entry.
                        presenter.currentTrip.takeSettings(presenter.tripResult.history);
                        TripResult result = presenter.tripResult;
                        // For a position start, the name comes from the last stop of the first
                        // part of the first journey; an empty vector or null anywhere in that
                        // chain throws, and the name stays unchanged.
                        if (presenter.currentTrip.getStartType() == TripHistory.TYPE_POSITION) {
                            String historyName;
                            try {
                                historyName = result.journeys.firstElement().parts.firstElement().stops.lastElement().station.getHistoryName();
                            } catch (Exception e) {
                                e.printStackTrace();
                                historyName = null;
                            }
                            if (historyName != null) {
                                presenter.currentTrip.setStartName(historyName);
                            }
                        }
                        // For a position stop, the first journey's destination name is used, else
                        // the last stop of the second-to-last part; with a single part, the index
                        // size - 2 is -1, get throws, and the name stays unchanged.
                        if (presenter.currentTrip.getStopType() == TripHistory.TYPE_POSITION) {
                            String stopName = null;
                            try {
                                Vector<Journey2> journeys = result.journeys;
                                stopName = journeys.firstElement().getDestinationName();
                                if (stopName == null) {
                                    Vector<Segment> segments = journeys.firstElement().parts;
                                    stopName = segments.get(segments.size() - 2).stops.lastElement().station.getHistoryName();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (stopName != null) {
                                presenter.currentTrip.setStopName(stopName);
                            }
                        }
                        // For a stop given by id, the name comes from the last stop of the last
                        // part of the first journey.
                        if (presenter.currentTrip.getStopType() == TripHistory.TYPE_ID) {
                            String historyName;
                            try {
                                historyName = result.journeys.firstElement().parts.lastElement().stops.lastElement().station.getHistoryName();
                            } catch (Exception e) {
                                e.printStackTrace();
                                historyName = null;
                            }
                            if (historyName != null) {
                                presenter.currentTrip.setStopName(historyName);
                            }
                        }
                        // For a start given by id, the name comes from the first stop of the first
                        // part of the first journey.
                        if (presenter.currentTrip.getStartType() == TripHistory.TYPE_ID) {
                            String startName = null;
                            try {
                                startName = result.journeys.firstElement().parts.firstElement().stops.firstElement().station.getHistoryName();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (startName != null) {
                                presenter.currentTrip.setStartName(startName);
                            }
                        }
                        // Stamps the current time before saving, so the saved entry carries this
                        // search's time.
                        presenter.currentTrip.setLastTime(System.currentTimeMillis());
                        presenter.app.saveTripHistory(presenter.currentTrip);
                    }
                    // The route overview opens whether or not a history entry was saved.
                    presenter.openRouteOverview();
                } else {
                    presenter.activity.getDialogController().showErrorDialog(presenter.tripResult.message);
                }
            }
            presenter.activity.getDialogController().dismissLoadingDialog();
        }
    }

    /////////////////////////////////////////
    // Map only
    /////////////////////////////////////////
    public void setStartStationMap(Station station) {
        if (mTripViewModelExtention != null) {
            // A map pick fills the input text and stores the start as TYPE_POSITION with its
            // coordinates and name.
            mTripViewModelExtention.startInput.setText(station.getName());
            mTripViewModelExtention.trip.setStartType(TripHistory.TYPE_POSITION);
            mTripViewModelExtention.trip.setStartLatitude(station.getLatitude());
            mTripViewModelExtention.trip.setStartLongitude(station.getLongitude());
            mTripViewModelExtention.trip.setStartName(station.getName());
        }
    }

    public void setDestStationMap(Station station) {
        if (mTripViewModelExtention != null) {
            // Mirrors setStartStationMap for the destination fields.
            mTripViewModelExtention.destInput.setText(station.getName());
            mTripViewModelExtention.trip.setStopType(TripHistory.TYPE_POSITION);
            mTripViewModelExtention.trip.setStopLatitude(station.getLatitude());
            mTripViewModelExtention.trip.setStopLongitude(station.getLongitude());
            mTripViewModelExtention.trip.setStopName(station.getName());
        }
    }
    /////////////////////////////////////////

    public void clearSearchFields() {
        if (mTripViewModelExtention != null) {
            mTripViewModelExtention.clearInputs();
        }
    }

    public void startSearch() {
        if (mTripViewModelExtention != null) {
            mTripViewModelExtention.searchRoute();
        }
    }

    public void setAdress(Address address, boolean fromLocation) {
        if (mTripViewModelExtention != null) {
            mTripViewModelExtention.setLocationFromAddress(address, fromLocation);
        }
    }

    /**
     * Shows the given {@link TripHistory}.
     */
    public void applyTripHistory (TripHistory tripHistory) {
        if (mTripViewModelExtention != null) {
            mTripViewModelExtention.showTrip(tripHistory);
        }
    }

    /**
     * Will display a {@link TripHistory} with default values.
     */
    public void applyNewTripHistory () {
        if (mTripViewModelExtention != null) {
            // createDefaultTrip supplies the trip shown in place of a stored history.
            mTripViewModelExtention.showTrip(mTripViewModelExtention.createDefaultTrip());
        }
    }

	@Override
	public void onStationUpdated(List<Station> stations) {
	}

	@Override
	public void onStationsAdded(Vector<Station> stations) {
		notifyAutoComplete();
	}
	
	public void setDestination(String destination) {
		if (mTripViewModelExtention != null) {
			// Creates a trip for the application's provider when none exists yet, so the
			// destination can be stored as TYPE_NAME and shown.
			if (mTripViewModelExtention.trip == null) {
				mTripViewModelExtention.trip = new TripHistory(mTripViewModelExtention.app.provider.getId().intValue());
			}
			mTripViewModelExtention.trip.setStopName(destination);
			mTripViewModelExtention.trip.setStopType(TripHistory.TYPE_NAME);
			mTripViewModelExtention.showTrip(mTripViewModelExtention.trip);
		}
	}
	
	public void onPageSelected() {
		if(mTripViewModelExtention != null) {
			// Each time the page is selected, the presenter resets to the current time.
			mTripViewModelExtention.resetToNow();
		}
	}
	
	public void reset() {
		if(mTripViewModelExtention != null) {
			mTripViewModelExtention.refreshAll();
		}
	}
}
