/*
 * Drives the trip search form by keeping the shared TripHistory field trip in step with what the
 * user types, picks from the autocomplete lists or locates. The constructor binds the start and
 * destination inputs, the date and time pickers and the route-option radio buttons. Typed text
 * that no longer matches the stored name resets that endpoint's type to unavailable. searchRoute
 * then tries an exact station-name lookup, and failing that calls resolveLocation, which geocodes
 * on a background thread and calls searchRoute again on the UI thread. Once both endpoints have a
 * type, the options and calendar time are copied into trip and passed to the DepartureManager,
 * while showTrip and refreshAll rebuild the form from a given trip or reset it.
 */
package at.valtetia.app.stations;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import at.valtetia.app.Application;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.activities.RouteOverviewActivity;
import at.valtetia.app.adapters.ImageListAdapter;
import at.valtetia.app.adapters.StationAdapter;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.controllers.DialogController;
import at.valtetia.app.controllers.DialogOkListener;
import at.valtetia.app.controllers.StationChoiceListener;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.GeoPoint;
import at.valtetia.app.internal.TripResult;
import at.valtetia.app.view.ClearableAutoCompleteTextView;
import at.valtetia.app.viewmodel.TripViewModel;
import at.valtetia.common.dialog.BaseDialog;
import at.valtetia.common.dialog.ListDialog;
import at.valtetia.common.dialog.picker.DatePickerFragment;
import at.valtetia.common.dialog.picker.TimePickerFragment;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Monster class for all trip search related logic and ui handling
 */
public final class TripSearchPresenter {

    /**
     * Location tracker taken from the Application. openRouteOverview starts activities from its
     * context, and showRecentTrip compares the latest history entry with its tripResponse.
     */
    public DepartureManager navigator;
    public MainActivity activity;
    public Application app;
    private View rootView;

    /**
     * Chosen search time, shared by reference with the picker fragments. The pickers and
     * resetToNow write it, and searchRoute and the swap button copy its millis into trip as the
     * schedule time.
     */
    Calendar calendar;

    /**
     * Station list from the Application. When it is null, no autocomplete adapters are attached to
     * either input.
     */
    private List<Station> stations;

    /**
     * Created only when rootView is non-null, together with dateValue. showDateTime checks
     * dateValue before it uses this format.
     */
    private SimpleDateFormat dateFormat;

    private SimpleDateFormat timeFormat;

    /* GUI */
    private TextView historyStartText;
    private TextView historyStopText;

    /**
     * Two separate adapters over the same station list, so each input filters on its own. Both
     * stay null when there are no stations.
     */
    public StationAdapter startAdapter;
    public StationAdapter destAdapter;
    public ClearableAutoCompleteTextView startInput;
    public ClearableAutoCompleteTextView destInput;

    private LinearLayout dateLayout;

    private LinearLayout timeLayout;

    /**
     * Only fastestRadio, departureRadio and footRadio are read into trip. Their partner buttons
     * are changed only by showTrip.
     */
    RadioButton fastestRadio;

    RadioButton departureRadio;

    RadioButton footRadio;

    private RadioButton noFootRadio;
    private RadioButton changeRadio;
    private RadioButton arrivalRadio;

    private TextView dateValue;
    private TextView timeValue;
    private ImageButton checkStartButton;
    private ImageButton checkDestButton;
    /**
     * Panel that shows the most recent trip. showRecentTrip hides it when the history list is
     * empty.
     */
    private View historyView;

    // state
    public TripHistory trip;
    public TripHistory currentTrip;
    public TripResult tripResult;



    /**
     * Reads the application, tracker and station list, and creates an empty trip for the current
     * provider. Views are looked up and wired only when rootView is non-null. refreshAll runs in
     * both cases, and each of its helpers checks for missing views before touching them.
     */
    public TripSearchPresenter(MainActivity activity, View rootView) {
        this.activity = activity;
        this.app = (Application) this.activity.getApplication();
        this.navigator = app.locationTracker;
        this.rootView = rootView;
        stations = app.getStations();
        calendar = Calendar.getInstance();

        trip = new TripHistory(app.provider.getId());


        if(rootView != null) {
            dateLayout = (LinearLayout) rootView.findViewById(R.id.trip_date_layout);
            timeLayout = (LinearLayout) rootView.findViewById(R.id.trip_time_layout);
            startInput = (ClearableAutoCompleteTextView) rootView.findViewById(R.id.trip_search_start);
            destInput = (ClearableAutoCompleteTextView) rootView.findViewById(R.id.trip_search_destination);
            // Keyboard navigation order is start, then destination, then the search button.
            startInput.setNextFocusDownId(R.id.trip_search_destination);
            destInput.setNextFocusDownId(R.id.btnSearch);

            startInput.setClearButton(R.drawable.ic_cancle);
            destInput.setClearButton(R.drawable.ic_cancle);

            // Clearing either field drops that endpoint's resolved type, so the next search looks
            // the text up again.
            startInput.setClearCallBack(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trip.setStartType(TripHistory.TYPE_UNAVAILABLE);
                }
            });
            destInput.setClearCallBack(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trip.setStopType(TripHistory.TYPE_UNAVAILABLE);
                }
            });


            // The Go action on the destination keyboard starts the search at once. Returning false
            // for any other action leaves that action to the default handling.
            destInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Log.e("DEBUG", "actionId:" + actionId);
                    if (actionId == EditorInfo.IME_ACTION_GO){

                        destInput.findFocus();
                        searchRoute();
                        return true;
                    }
                    return false;
                }
            });




            if (stations != null) {
                startAdapter = new StationAdapter(stations, activity);
                startInput.setAdapter(startAdapter);
                destAdapter = new StationAdapter(stations, activity);
                destInput.setAdapter(destAdapter);
            }

            startInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A name typed over the picked one is looked up again.
                    if (!s.toString().equals(trip.getStartName())) trip.setStartType(TripHistory.TYPE_UNAVAILABLE);

                    // Every edit, including programmatic setText calls, is also forwarded to the
                    // DepartureManager with the full current text.
                    activity.getDepartureManager().onSearchTextChanged(s.toString());

                }
            });


            startInput.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    // A station with a nonzero stop ID is stored as TYPE_ID under its history
                    // name. A station with ID 0 is stored as TYPE_NAME under its plain name.
                    Station s = startAdapter.getStationAt(pos);
                    if (s != null) {

                        if (s.getStopID() != 0) {
                            trip.setStartType(TripHistory.TYPE_ID);
                            trip.setStartID(String
                                    .valueOf(s.getStopID()));
                            trip.setStartName(s.getHistoryName());
                        } else {
                            trip.setStartType(TripHistory.TYPE_NAME);
                            trip.setStartName(s.getName());
                        }

                    }
                    // Focus moves to the destination field and its keyboard opens even when no
                    // station was found at that position.
                    destInput.requestFocus();
                    activity.getDepartureManager().showKeyboard(destInput);
                }


            });



            destInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Mirrors the start watcher. Text that differs from the stored stop name sends
                    // the stop back through lookup on the next search.
                    if (!s.toString().equals(trip.getStopName())) trip.setStopType(TripHistory.TYPE_UNAVAILABLE);

                    activity.getDepartureManager().onSearchTextChanged(s.toString());

                }
            });



            destInput.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    Station s = destAdapter.getStationAt(pos);
                    if (s != null) {

                        // The keyboard is hidden here because the destination is the last input
                        // before searching.
                        activity.getDepartureManager().hideKeyboard(destInput);

                        if (s.getStopID() != 0) {
                            trip.setStopType(TripHistory.TYPE_ID);
                            trip.setStopID(String
                                    .valueOf(s.getStopID()));
                            trip.setStopName(s.getHistoryName());
                        } else {
                            trip.setStopType(TripHistory.TYPE_NAME);
                            trip.setStopName(s.getName());
                        }


                    }

                }
            });

            checkDestButton = (ImageButton) rootView.findViewById(R.id.trip_btn_check_destination);
            checkStartButton = (ImageButton) rootView.findViewById(R.id.trip_btn_check_start);

            checkStartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the last fix known to the DepartureManager. Coordinates are stored as
                    // integer microdegrees by a truncating cast, so a latitude of 48.5 becomes
                    // 48500000. setText runs before the type is set, so the reset made by the text
                    // watcher is overwritten with TYPE_POSITION.
                    Location loc = activity.getDepartureManager().currentLocation;
                    if (loc != null) {
                        String current = activity.getString(R.string.current_position);
                        startInput.setText(current);
                        trip.setStartType(TripHistory.TYPE_POSITION);
                        trip.setStartLatitude((int) (loc.getLatitude() * 1e6));
                        trip.setStartLongitude((int) (loc.getLongitude() * 1e6));
                        trip.setStartName(current);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.toast_position_not_available), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The typed names, the three options and the calendar time are copied into trip before
            // switchStartStop, so that call works on a trip that matches the form. showTrip then
            // rewrites every input and radio button from the resulting trip.
            checkDestButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trip.setStartName(startInput.getText().toString());
                    trip.setStopName(destInput.getText().toString());

                    trip.setFoot(footRadio
                            .isChecked());
                    trip.setFastest(fastestRadio
                            .isChecked());
                    trip.setTimeDeparture(departureRadio
                            .isChecked());
                    trip.setScheduleTime(calendar
                            .getTimeInMillis());


                    trip.switchStartStop();

                    showTrip(trip);
                }
            });

            // The date picker is seeded from the shared calendar and changes only year, month and
            // day, so the chosen time of day is kept.
            dateLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Recreates the calendar at the current moment if it has been set to null,
                    // because the pickers and showDateTime need an instance.
                    if(calendar == null){
                        calendar = Calendar.getInstance();
                        calendar.setTime(new Date(System.currentTimeMillis()));
                    }

                    DatePickerFragment dtpFragment = new DatePickerFragment(calendar, new OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            showDateTime(calendar);

                        }
                    });

                    dtpFragment.show(activity.getSupportFragmentManager(),"datePicker");
                }

            });

            // Only hour and minute are replaced. Seconds and milliseconds remain from whenever the
            // calendar was last set.
            timeLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(calendar == null){
                        calendar = Calendar.getInstance();
                        calendar.setTime(new Date(System.currentTimeMillis()));
                    }

                    TimePickerFragment ptFragment = new TimePickerFragment(calendar, new OnTimeSetListener() {

                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);

                            showDateTime(calendar);
                        }
                    });
                    ptFragment.show(activity.getSupportFragmentManager(),"timePicker");
                }

            });

            fastestRadio = (RadioButton) rootView.findViewById(R.id.trip_radio_route_type_fastest);
            changeRadio = (RadioButton) rootView.findViewById(R.id.trip_radio_route_type_change);
            departureRadio = (RadioButton) rootView.findViewById(R.id.trip_radio_time_dep);
            arrivalRadio = (RadioButton) rootView.findViewById(R.id.trip_radio_time_arr);
            footRadio = (RadioButton) rootView.findViewById(R.id.trip_radio_route_footway_yes);
            noFootRadio = (RadioButton) rootView.findViewById(R.id.trip_radio_route_footway_no);

            dateValue = (TextView) rootView.findViewById(R.id.trip_date_value);
            timeValue = (TextView) rootView.findViewById(R.id.trip_time_value);

            // Both formats follow the device locale. The time is shown as 24-hour hours and
            // minutes, for example 14:05.
            dateFormat = new SimpleDateFormat("EEE dd. MMM yyyy", Locale.getDefault());
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

            // Shows the constructor's current time before any picker has been used.
            showDateTime(calendar);


            // The history panel and its two text views are looked up here so that showRecentTrip
            // can fill them.
            historyView = rootView.findViewById(R.id.route_seach_last_call);
            historyStartText = (TextView)historyView.findViewById(R.id.trip_histroy_dialog_start);
            historyStopText =(TextView) historyView.findViewById(R.id.trip_histroy_dialog_stop);


        }
        refreshAll();


    }

    /**
     * Resets the whole form: a new empty trip with blank inputs, the calendar set to now, and the
     * recent-trip panel redrawn. clearInputs runs first, so resetToNow always sees a non-null
     * trip.
     */
    public void refreshAll(){
        clearInputs();
        resetToNow();
        showRecentTrip();
    }

    /**
     * Opens the route overview from the DepartureManager's context rather than from the activity
     * field.
     */
    public void openRouteOverview(){
        DepartureManager manager = navigator;
        Intent intent = new Intent(manager.context, RouteOverviewActivity.class);
        manager.context.startActivity(intent);
    }

    /**
     * Treats index 0 of app.tripHistories as the latest trip. Tapping the panel opens the route
     * overview, with an analytics event, when the DepartureManager's last response equals that
     * trip. Otherwise the trip is loaded back into the form so the user can search again.
     */
    public void showRecentTrip(){

        if(historyView != null){
            List<TripHistory> tripHistories = app.tripHistories;
            if (tripHistories != null && tripHistories.size() > 0) {
                try {
                    final TripHistory lastTrip =tripHistories.get(0);
                    historyStartText.setText(tripHistories.get(0)
                            .getStartName());
                    historyStopText.setText(tripHistories.get(0)
                            .getStopName());

                    historyView.setVisibility(View.VISIBLE);
                    historyView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Every link in the chain is checked for null, so a missing response
                            // or history falls through to reloading the trip.
                            if (navigator.tripResponse != null && navigator.tripResponse.history != null &&  navigator.tripResponse.history.equals((lastTrip))) {
                                openRouteOverview();
                                Properties e = new Properties();
                                e.putValue("screen name", "route");
                                e.putValue("route find type", "recent");

                                e.putValue("category", "route");
                                e.putValue("label", "recent");

                                app.getTracker().track(activity, "route find", e);

                                RouteOverviewActivity.routeFindType = "recent";
                            } else if (lastTrip != null){
                                showTrip(lastTrip);

                            }

                        }
                    });
                } catch (Exception e) {
                    // Any failure while filling the panel is only printed. The panel keeps
                    // whatever visibility and listener it had before.
                    e.printStackTrace();
                }

            }else{
                // An empty or null history list hides the panel instead of showing stale names.
                historyView.setVisibility(View.GONE);
            }
        }

    }




    /**
     * Geocodes the start or stop name of result.history on a new thread, then shows one list on
     * the UI thread with the given stations first and the found addresses after them. When neither
     * list has entries, the throw below sends control to the catch block, which shows the
     * wrong-station dialog instead.
     */
    public void showStartStopChoices(final Vector<Station> stations, final boolean isStart, final TripResult result){
        new Thread(){
            public void run() {
                try{

                    final Vector<String> extraNames = new Vector<String>();
                    final Vector<Address> addresses = collectAddresses(isStart ? result.history.getStartName() : result
                                    .history.getStopName(), extraNames);

                    if (stations.size() > 0 || extraNames.size() > 0 ) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.getDialogController().dismissLoadingDialog();
                                DialogController dialogs = activity.getDialogController();
                                TripViewModel model = activity.getTripViewModel();

                                // station names first, geocoded addresses after them
                                String[] names = new String[stations.size() + extraNames.size()];
                                for (int index = 0; index < stations.size(); index++) {
                                    names[index] = stations.get(index).getName();
                                }
                                int offset = stations.size();
                                for (int index = 0; index < extraNames.size(); index++) {
                                    names[index + offset] = extraNames.get(index);
                                }

                                ListDialog dialog = new ListDialog(dialogs.activity);
                                if (isStart) {
                                    dialog.setTitle(dialogs.getString(R.string.trip_search_start));
                                } else {
                                    dialog.setTitle(dialogs.getString(R.string.trip_dialog_station_title_dest));
                                }
                                // A transparent selector means tapping a row gives no highlight.
                                dialog.listView.setSelector(dialogs.activity.getResources().getDrawable(android.R.color.transparent));
                                dialog.setAdapter(new ImageListAdapter(dialogs.activity, names, null));
                                dialog.setOnItemClickListener(new StationChoiceListener(dialogs, stations, isStart, model, addresses, offset, dialog));
                                dialog.setIcon(R.drawable.ic_dialog_attention);
                                dialog.show();
                            }
                        });


                    } else {
                        // Turns an empty result into the same path as a geocoding failure.
                        throw new Exception();
                    }

                } catch(Exception e) {
                    // Reached both by the explicit throw and by any exception on the thread. It
                    // closes the loading dialog, names the endpoint that could not be found and
                    // reports an analytics error.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getDialogController().dismissLoadingDialog();
                            DialogController dialogs = activity.getDialogController();

                            BaseDialog dialog = new BaseDialog(dialogs.activity);
                            dialog.setIcon(R.drawable.ic_dialog_info);
                            dialog.setTitle(dialogs.getString(R.string.dialog_wrong_station_title));
                            if (isStart) {
                                dialog.setMessage(dialogs.getString(R.string.dialog_wrong_station_msg_start));
                            } else {
                                dialog.setMessage(dialogs.getString(R.string.dialog_wrong_station_msg_dest));
                            }
                            dialog.setPositiveButton(dialogs.activity.getResources().getString(android.R.string.ok), new DialogOkListener(dialogs, dialog));
                            dialog.show();

                            Properties properties = new Properties();
                            if (isStart) {
                                properties.putValue("error type", "start location error");
                            } else {
                                properties.putValue("error type", "destination location error");
                            }
                            dialogs.analytics.trackError(dialogs.activity, "route error notification", properties);

                        }
                    });

                }
            };
        }.start();
    }

    /**
     * setText comes first because it fires the text watcher, which may reset the type. The type,
     * ID and name written afterwards then stand. setStopStation relies on the same order.
     */
    public void setStartStation(Station station) {
        startInput.setText(station.getName());
        trip.setStartType(TripHistory.TYPE_ID);
        trip.setStartID(String.valueOf(station.getStopID()));
        trip.setStartName(station.getName());
    }
    public void setStopStation(Station station) {
        destInput.setText(station.getName());
        trip.setStopType(TripHistory.TYPE_ID);
        trip.setStopID(String.valueOf(station.getStopID()));
        trip.setStopName(station.getName());
    }

    /**
     * Checks both fields, then resolves each endpoint whose type is unavailable, start before
     * stop. An exact station-name match is applied directly. Otherwise resolveLocation geocodes in
     * the background and calls this method again, so this call returns early and each pass
     * resolves at most one unknown endpoint.
     */
    public void searchRoute(){


        try {

            // An empty field shows a toast and stops the search, leaving trip unchanged.
            if (startInput.getText().toString().length() <= 0) {
                Toast.makeText(activity, activity.getString(R.string.trip_start_not_available), Toast.LENGTH_LONG).show();

            } else if (destInput.getText().toString().length() <= 0) {

                Toast.makeText(activity, activity.getString(R.string.trip_dest_not_available), Toast.LENGTH_LONG).show();

            } else {

                String start = startInput.getText().toString();
                String stop = destInput.getText().toString();

                // For example, "Central Square" with no matching station goes to
                // resolveLocation(start, true). If exactly one address is found, the start becomes
                // TYPE_POSITION and the rerun passes this check and moves on to the stop.
                if (trip.getStartType() == TripHistory.TYPE_UNAVAILABLE) {
                    Station s = app.findStationByName(start);
                    if (s == null) {
                        resolveLocation(start, true);
                        return;
                    }
                    setStartStation(s);
                }

                if (trip.getStopType() == TripHistory.TYPE_UNAVAILABLE) {
                    Station s = app.findStationByName(stop);
                    if (s == null) {
                        resolveLocation(stop, false);
                        return;
                    }
                    setStopStation(s);
                }

                // The options and time are read at search time, so radio and picker changes made
                // after earlier searches are included.
                trip.setFoot(footRadio
                        .isChecked());
                trip.setFastest(fastestRadio
                        .isChecked());
                trip.setTimeDeparture(departureRadio
                        .isChecked());
                trip.setScheduleTime(calendar
                        .getTimeInMillis());



                // After the resolution above, the else branch shows a toast and fills the form
                // from a fresh default trip.
                if (trip.getStartType() != TripHistory.TYPE_UNAVAILABLE
                        && trip.getStopType() != TripHistory.TYPE_UNAVAILABLE) {

                    TripHistory check = trip;
                    if (check != null) {
                        trip = check;
                        // Closes the loading dialog that resolveLocation may have opened before
                        // the search is handed to the DepartureManager.
                        activity.getDialogController().dismissLoadingDialog();

                        activity.getDepartureManager().searchTrip(trip);

                    }

                }else {
                    Toast.makeText(activity, activity.getString(R.string.trip_calc_not_available), Toast.LENGTH_LONG).show();
                    showTrip(createDefaultTrip());
                }
            }
        }catch(Exception e){
            // Any exception during the search is printed and shown as a toast. The form is then
            // reset from a plain new trip, not from createDefaultTrip.
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.trip_calc_not_available), Toast.LENGTH_LONG).show();
            showTrip(new TripHistory(app.provider.getId()));
        }



    }

    /**
     * Joins each geocoded address's lines, each followed by a space, into one display name, so
     * lines "Main St 1" and "City" give "Main St 1 City ". Only addresses with a non-blank name
     * are kept. extraNames and the returned vector grow in step, so index i matches in both. A
     * null geocode result leaves both empty.
     */
    final Vector<Address> collectAddresses(final String value, final Vector<String> extraNames){

        Vector<Address> addresses = new Vector<Address>();
        try {
            List<Address> addresssesFound = geocode(value);
            if (addresssesFound != null && addresssesFound.size() > 0) {

                String addressS[] = new String[addresssesFound.size()];
                for (int i = 0; i < addressS.length; i++) {
                    String firstAddress = "";
                    for(int j = 0; j <= addresssesFound.get(i).getMaxAddressLineIndex(); j++ ){
                        firstAddress += addresssesFound.get(i).getAddressLine(j) + " ";
                    }
                    addressS[i] = firstAddress;

                    if (addressS[i].trim().length() > 0) {
                        extraNames.add(addressS[i]);
                        addresses.add(addresssesFound.get(i));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }

    /**
     * Learns the country and sub-admin region of the current position and uses the region to
     * narrow single-word queries. It asks the Geocoder for up to 15 matches, drops matches in
     * other countries and sorts the rest nearest first. It returns null on any exception,
     * including when there is no current location.
     */
    final List<Address> geocode(final String value) {


        try {
            Geocoder geo = new Geocoder(activity, Locale.getDefault());
            Location current = activity.getDepartureManager().currentLocation;
            // Only the first reverse-geocoded address supplies the country and region.
            List<Address> adressResulsts = geo.getFromLocation(current.getLatitude(),current.getLongitude(), 1);
            String sendSuggestion = value;
            String country = null;
            String region = null;
            if(adressResulsts != null && adressResulsts.size() > 0){
                Address a = adressResulsts.get(0);
                country = a.getCountryName();
                region = a.getSubAdminArea();

            }
            // A one-word query gets the region appended unless it already contains it, ignoring
            // case. For example, "Market" in region "Westshire" becomes "Market Westshire", while
            // "Market Square" is sent unchanged.
            if(sendSuggestion.contains(" ") == false && region != null )
                if(sendSuggestion.toLowerCase().contains(region.toLowerCase()) == false){
                    sendSuggestion += " " + region;

                    Log.e("DEBUG", "sendSuggestion:" + sendSuggestion);
                }


            adressResulsts = geo.getFromLocationName(sendSuggestion, 15);
            Log.e("DEBUG", "adressResulsts:" + adressResulsts.size());
            // Removes matches while iterating forward, so i steps back to recheck the element that
            // moved into the freed slot. Matches without a country name are kept, and nothing is
            // filtered when the current country is unknown.
            for(int i = 0; i < adressResulsts.size(); i++){
                String cou = adressResulsts.get(i).getCountryName();
                if(country != null && cou != null && country.equalsIgnoreCase(cou) == false){
                    adressResulsts.remove(i);
                    i--;
                }


            }
            final Location location = current;

            // Sorts by distance to the current position in whole metres, ascending. For example,
            // 1.2345 km counts as 1234, so two addresses within the same metre compare as equal.
            Collections.sort(adressResulsts, new Comparator<Address>() {

                @Override
                public int compare(Address lhs, Address rhs) {
                    int left = (int) (Math.abs(GeoPoint.distanceKm(lhs.getLatitude(), lhs.getLongitude(), location.getLatitude(), location.getLongitude())) * 1000);
                    int right = (int) (Math.abs(GeoPoint.distanceKm(rhs.getLatitude(), rhs.getLongitude(), location.getLatitude(), location.getLongitude())) * 1000);
                    return left - right;
                }
            });
            return adressResulsts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Shows the loading dialog, geocodes the query on a new thread and handles the outcome on the
     * UI thread. Several matches open the address picker. Exactly one match is written into trip
     * as a position and searchRoute runs again. No match, an exception, or a picker that returns
     * false goes to reportFailure.
     */
    private void resolveLocation(final String query, final boolean isStart){
        activity.getDialogController().showLoadingDialog();

        new Thread() {

            public void run() {
                try {

                    final List<Address> stationsFound = geocode(query);
                    if (stationsFound != null && stationsFound.size() > 0) {
                        activity.runOnUiThread(new Runnable() {

                            public void run() {
                                if (stationsFound.size() > 1) {
                                    if (activity.getDialogController().showAddressPicker(stationsFound, isStart,
                                            activity.getTripViewModel()) == false) {
                                        reportFailure(isStart);
                                    }
                                } else {
                                    setLocationFromAddress(stationsFound.get(0), isStart);
                                    searchRoute();

                                }
                            }
                        });
                        // Returning here keeps reportFailure from also running after a successful
                        // dispatch.
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                reportFailure(isStart);

            }

            // Sends the raw text as a TYPE_NAME endpoint. The type is no longer unavailable, so
            // the rerun searchRoute skips geocoding for that endpoint and the retry loop ends.
            private void reportFailure(final boolean isStart){
                activity.runOnUiThread(new Runnable() {

                    public void run() {
                        if (isStart) {
                            trip.setStartName(query);
                            trip.setStartType(TripHistory.TYPE_NAME);
                        } else {
                            trip.setStopName(query);
                            trip.setStopType(TripHistory.TYPE_NAME);
                        }
                        activity.getDialogController().dismissLoadingDialog();
                        searchRoute();
                    }
                });
            }

        }.start();
    }

    /**
     * Fresh trip for the current provider with fastest route, footpaths and departure time
     * selected. The other fields keep their constructor defaults.
     */
    public TripHistory createDefaultTrip(){
        TripHistory trip = new TripHistory(app.provider.getId());
        trip.setFastest(true);
        trip.setFoot(true);
        trip.setTimeDeparture(true);
        return trip;
    }

    /**
     * Stores the address as TYPE_POSITION in truncated microdegrees and names it by joining its
     * address lines, as collectAddresses does. An address with no lines has a maximum line index
     * of -1, so the loop does not run and the localized start or destination label is used. The
     * input field text is not changed here.
     */
    public void setLocationFromAddress(Address address, boolean isStart){
        GeoPoint point = new GeoPoint((int) (address.getLatitude() * 1e6), (int) (address.getLongitude() * 1e6));
        if (Application.debugMode) {
            Log.e("DEBUG", "found getGeocodeAdress:" + point.latitude1E6 + " " + point.longitude1E6);
        }
        if (isStart) {
            trip.setStartType(TripHistory.TYPE_POSITION);
            trip.setStartLatitude(point.latitude1E6);
            trip.setStartLongitude(point.longitude1E6);
            String name = "";

            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++){
                name += address.getAddressLine(i) +" ";
            }
            if(name.equals("")){
                name = activity.getString(R.string.trip_search_start);
            }
            trip.setStartName(name);

        } else {
            trip.setStopType(TripHistory.TYPE_POSITION);
            trip.setStopLatitude(point.latitude1E6);
            trip.setStopLongitude(point.longitude1E6);
            String name = "";
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++){
                name += address.getAddressLine(i) +" ";
            }
            if(name.equals("")){
                name = activity.getString(R.string.trip_search_destination);
            }
            trip.setStopName(name);

        }
    }



    /**
     * Always gives exactly five decimals with English symbols, whatever the device locale. For
     * example, 8.466 becomes "8.46600", and 49.123456 rounds to "49.12346".
     */
    @SuppressLint("NewApi")
    public static String formatCoordinate(double d) {
        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));
        format.setMaximumFractionDigits(5);
        format.setMinimumFractionDigits(5);
        return format.format(d).replace(",", ".");
    }

    /**
     * Replaces trip before clearing the fields, so the watchers fired by setText("") act on the
     * new trip. Only destInput is null-checked because both inputs are bound together in the
     * constructor.
     */
    public void clearInputs() {
        trip = new TripHistory(app.provider.getId());

        if (destInput != null) {
            destInput.setText("");
            startInput.setText("");
        }
    }

    /**
     * clearInputs swaps in a throwaway trip, so the watchers fired by clearing change that one and
     * not the trip being shown. The given trip is assigned afterwards, which also works when the
     * caller passes the trip field itself, because the parameter keeps the reference. Each radio
     * pair is set explicitly in both directions.
     */
    public void showTrip(TripHistory trip) {
        clearInputs();
        this.trip = trip;
        if (this.trip.isFoot()) {
            footRadio.setChecked(true);
            noFootRadio.setChecked(false);
        } else {
            noFootRadio.setChecked(true);
            footRadio.setChecked(false);
        }

        if (this.trip.isFastest()) {
            fastestRadio.setChecked(true);
            changeRadio.setChecked(false);
        } else {
            changeRadio.setChecked(true);
            fastestRadio.setChecked(false);
        }

        if (this.trip.isTimeDeparture()) {
            arrivalRadio.setChecked(false);
            departureRadio.setChecked(true);
        } else {
            departureRadio.setChecked(false);
            arrivalRadio.setChecked(true);
        }

        // The texts are set last. Each one equals the name stored in the trip, so the watchers
        // leave both endpoint types as loaded.
        destInput.setText(trip.getStopName());
        startInput.setText(trip.getStartName());
    }

    /**
     * Does nothing while trip is null. Otherwise it sets both date and time to the current moment
     * and redraws them.
     */
    public void resetToNow() {

        if(trip != null) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTime(new Date(System.currentTimeMillis()));


            showDateTime(calendar);
        }

    }

    /**
     * Does nothing before the views are bound or when given a null calendar.
     */
    final void showDateTime(Calendar calendar){
        if(calendar != null && dateValue != null) {
            dateValue.setText(dateFormat.format(calendar.getTime()));
            timeValue.setText(timeFormat.format(calendar.getTime()));
        }
    }
}
