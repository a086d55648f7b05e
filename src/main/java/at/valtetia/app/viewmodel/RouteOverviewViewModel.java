/*
 * Lists the journeys of the current trip response, with buttons that fetch earlier or later
 * journeys. The constructor takes the route overview controller from the activity and creates the
 * two Command fields used by the binding layer. initView finds the views, attaches an empty
 * TripResultAdapter and calls initContent, which fills it from the base's trip response, updates
 * the action bar and scrolls according to the response note. showBefore and showLater track an
 * event and pass "tripPrev" or "tripNext" to requestMoreTrips. A response whose note carries the
 * same literal makes initContent scroll to the top or the bottom.
 */
package at.valtetia.app.viewmodel;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.valtetia.app.adapters.TripResultAdapter;
import at.valtetia.app.activities.RouteOverviewActivity;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.controllers.RouteOverviewController;
import at.valtetia.app.internal.Journey2;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

import gueei.binding.Command;

/**
 * Displays an overview of the trip upcoming suggestions with an 'earlier'
 * and 'later' option at beginning/end
 *
 */
public class RouteOverviewViewModel extends BaseRouteViewModel<RouteOverviewActivity> {

    private RouteOverviewController mRouteOverviewController;

    private TripResultAdapter mTripListAdapter;

    /**
     * Public Command fields invoked with the bound view. They are created in the constructor so
     * they exist before initView.
     */
    public Command btnBefore, btnLater;

    private ListView mTripListView;

    private TextView mLastRouteFrom;

    private TextView mLastRouteTo;

    public RouteOverviewViewModel(RouteOverviewActivity a) {
        super(a);
        // The controller comes from the activity and must be set there before this view model is
        // constructed.
        mRouteOverviewController = a.routeOverviewController;
        initUIBinding();
    }

    private void initUIBinding() {

        //Button - prev
        btnBefore = new Command() {
            @Override
            public void Invoke(View arg0, Object... args) {
                showBefore();
            }
        };

        //Button - later
        btnLater = new Command() {
            @Override
            public void Invoke(View arg0, Object... args) {
                showLater();
            }
        };
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        mLastRouteFrom = (TextView) mView.findViewById(R.id.trip_histroy_dialog_start);
        mLastRouteTo = (TextView) mView.findViewById(R.id.trip_histroy_dialog_stop);

        mTripListView = (ListView) mView.findViewById(R.id.trip_listview);

        // Here, you set the data in your ListView
        this.mTripListAdapter = new TripResultAdapter(mTripListView, mActivity);
        // The adapter is attached before initContent, so its setItems call updates the visible
        // list.
        mTripListView.setAdapter(this.mTripListAdapter);

        initContent();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void initContent() {
        // initTripContent loads mTripResponse. When it stays null the method returns and the list
        // stays empty.
        super.initTripContent();
        if (mTripResponse == null)
            return;
        this.mTripListAdapter.setItems(this.mTripResponse.journeys);

        mLastRouteFrom.setText(mTripHistoryRoute.getStartName());
        mLastRouteTo.setText(mTripHistoryRoute.getStopName());

        // set time on action bar
        Journey2 firstT = mTripResponse.journeys.firstElement();
        Journey2 lastT = mTripResponse.journeys.lastElement();
        // The action bar gets the journey count and the departure times of the first and last
        // journey, e.g. 5 journeys from 08:10 to 09:05.
        getActivity().updateActionBar(mTripResponse.journeys.size(), firstT.getDepartureTime(getActivity()), lastT.getDepartureTime(getActivity()));

        // A null note or any other value leaves the scroll position unchanged.
        if (mTripResponse.note != null) {
            if (mTripResponse.note.equals("tripPrev")) {
                scrollMyListViewToTop();
            } else if (mTripResponse.note.equals("tripNext")) {
                scrollMyListViewToBottom();
            }
        }
    }

    private void scrollMyListViewToTop() {
        // post queues the selection on the UI thread after the current work, so it runs once the
        // list has taken the new items.
        this.mTripListView.post(new Runnable() {
            @Override
            public void run() {
                mTripListView.setSelection(0);
            }
        });
    }

    private void scrollMyListViewToBottom() {
        this.mTripListView.post(new Runnable() {
            @Override
            public void run() {
                // Selects the last row, e.g. index 7 when the adapter holds 8 items.
                mTripListView.setSelection(mTripListAdapter.getCount() - 1);
            }
        });
    }

    public void showBefore() {
        Properties eventProperties = new Properties();
        eventProperties.putValue("screen name", "route results");
        eventProperties.putValue("category", "route");
        // Both buttons send the same label, 0, and differ only in the event name.
        eventProperties.putValue("label", 0);
        mApplication.getTracker().track(mActivity, "time earlier clicked", eventProperties);

        // The direction literal must match the one initContent compares against note.
        this.mRouteOverviewController.requestMoreTrips(mTripResponse, "tripPrev", this.mActivity.getDialogController());
    }

    public void showLater() {
        Properties eventProperties = new Properties();
        eventProperties.putValue("screen name", "route results");
        eventProperties.putValue("category", "route");
        eventProperties.putValue("label", 0);
        mApplication.getTracker().track(mActivity, "time later clicked", eventProperties);

        this.mRouteOverviewController.requestMoreTrips(mTripResponse, "tripNext", this.mActivity.getDialogController());
    }

    public void switchToSearch() {
        mActivity.finish();
    }

    public View getSelectedTripLayout() {
        return this.mTripListView;
    }

    @Override
    public DepartureManager getController() {
        return mController;
    }

    /**
     * Counts the list view's items, which ListView.getCount reports including any header or footer
     * rows.
     */
    public int getCount() {
        return mTripListView.getCount();
    }
}
