/*
 * Builds a dialog for setting an alarm on a departure at a station, with spinners for the line,
 * the departure and an offset before the departure. The constructor fills the line spinner from
 * the station's non-null lines. Selecting a line stores it in selectedLine and refills the
 * departure spinner with weekday and time labels for its countdowns. getDepartureLabel and
 * getAlarmTime then read selectedLine and the two spinner selections, and return "" or -1 when
 * that lookup throws, e.g. before any line is selected.
 */
package at.valtetia.app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.Countdown;
import at.valtetia.app.internal.Line;
import at.valtetia.common.app.analytics.AnalyticsTracker;
import at.valtetia.common.dialog.BaseDialog;
import at.nextstop.mannheim.R;

import java.util.Formatter;
import java.util.List;
import java.util.Vector;

/**
 * dialog to set an alarm for a departure of a station
 */
public final class AlarmDialog extends BaseDialog {

    private Activity activity;

    /**
     * currently selected {@link Line}
     */
    public Line selectedLine;

    /**
     * station to set alarm for
     */
    public Station station;

    /**
     * spinner with lines
     */
    private Spinner laneSpinner;

    /**
     * spinner with departures
     */
    private Spinner departureSpinner;

    /**
     * spinner with alarm offset
     */
    private Spinner offsetSpinner;

    private AnalyticsTracker tracker;

    public AlarmDialog(Activity activity, Station station, AnalyticsTracker tracker) {
        super(activity);
        this.activity = activity;
        this.station = station;
        this.tracker = tracker;
        // The layout must be inflated before the findViewById calls below, which look up views
        // inside it.
        inflateContent(R.layout.dialog_alarm);

        setIconResource(R.drawable.ic_dialog_alarm);
        setTitle(context.getString(R.string.dialog_alarm_title));

        // load views
        laneSpinner = (Spinner) findViewById(R.id.dialog_spinner_lane);
        departureSpinner = (Spinner) findViewById(R.id.dialog_spinner_departure);
        offsetSpinner = (Spinner) findViewById(R.id.dialog_spinner_offset);

        // on lane selected listener
        OnItemSelectedListener laneSelectedListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // the lane spinner leaves out null lines, so its positions index the others
                List<Line> lines = new Vector<Line>(AlarmDialog.this.station.getLines());
                lines.removeAll(java.util.Collections.singleton(null));
                List<String> departures = new Vector<String>();

                // Position -1 from onNothingSelected, or any position past the list, skips the
                // lookup and leaves selectedLine unchanged, so the departure spinner is emptied.
                if (position >= 0 && position < lines.size()) {
                    Line line = lines.get(position);
                    selectedLine = line;

                    if (line != null && line.departures != null) {
                        Vector<Countdown> departs = line.departures;

                        for (int i = 0; i < departs.size(); i++) {
                            long timestamp = departs.get(i).targetMillis;
                            // %ta gives the abbreviated weekday and %tR the 24-hour time, e.g.
                            // "Mon 14:05", in the default locale; the labels keep the order of
                            // line.departures.
                            departures.add(new Formatter().format("%ta", timestamp).toString() + " "
                                    + new Formatter().format("%tR", timestamp).toString());
                        }
                    }
                }

                ArrayAdapter<String> departureAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, departures);
                departureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting a new adapter moves the departure choice back to the first entry
                // whenever the line changes.
                departureSpinner.setAdapter(departureAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // no lane selected: show an empty departure list
                onItemSelected(adapterView, null, -1, -1L);
            }
        };

        offsetSpinner.setSelection(1);
        // The listener is set before the adapter, so the spinner's first selection after
        // setAdapter reaches it and fills the departures.
        laneSpinner.setOnItemSelectedListener(laneSelectedListener);
        List<Line> lines = this.station.getLines();
        List<String> lanes = new Vector<String>();
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            if (line != null) {
                // Each label joins the line name and direction, e.g. "5 - North".
                lanes.add(line.lineName + " - " + line.direction);
            }
        }

        ArrayAdapter<String> laneAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                lanes);
        laneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        laneSpinner.setAdapter(laneAdapter);

        this.tracker.trackView(this.activity, "station alarm");
    }

    public final String getDepartureLabel() {
        String departureLabel = "";
        try {
            // The selected item id serves as the index into selectedLine.departures, which works
            // because the departure labels were built in that list's order. Any failure, such as
            // no line selected, yields an empty label.
            departureLabel = this.selectedLine.departures.get((int) departureSpinner.getSelectedItemId())
                    .formatTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return departureLabel;
    }

    public final long getAlarmTime() {
        long alarmTime = -1;
        try {
            // offset spinner counts in steps of five minutes
            long offset = 1000 * 60 * 5 * offsetSpinner.getSelectedItemId();
            // Example: a departure at 14:30 with offset id 2 gives 14:30 minus 10 minutes, an
            // alarm at 14:20 in epoch milliseconds; -1 remains when the lookup throws.
            long departureTime = this.selectedLine.departures.get((int) departureSpinner.getSelectedItemId()).calendar
                    .getTimeInMillis();
            alarmTime = departureTime - offset;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return alarmTime;
    }
}
