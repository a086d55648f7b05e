/*
 * Lists journey results as rows showing a number, the departure, arrival and duration times, and a
 * bar of transport-type icons; clicking a row opens the route screen for that journey. setItems
 * loads journeys, finds the longest duration in minutes and builds each journey's icon views up
 * front, storing them on the journey. getView reuses those stored views and rebuilds them in
 * attachEntryViews when they are missing or still belong to another row. Displayed items come from
 * the entry filter through loadItems, and setItems recreates that filter.
 */
package at.valtetia.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.valtetia.app.Application;
import at.valtetia.app.activities.RouteActivity;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.internal.Journey2;
import at.valtetia.app.internal.Line;
import at.valtetia.common.view.FlowLayout;
import at.nextstop.mannheim.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressLint("DefaultLocale")
public final class TripResultAdapter extends SortableAdapter<Journey2>
        implements Filterable {

    /**
     * Replaced in setItems, so getFilter returns a different object after each new item set.
     */
    private EntryFilter filter;
    /**
     * Largest absolute journey duration in minutes from the last setItems; passed on to chart data
     * collection.
     */
    private long maxDelayMinutes;

    public final Filter getFilter() {
        return filter;
    }

    /**
     * Taken from the application's location tracker; a clicked row hands its journey to it before
     * the route screen starts.
     */
    DepartureManager departureManager;
    Activity activity;
    private int screenHeight;
    private int selectedPosition = -1;

    static final class ViewHolder {
        public TextView numberText;
        public TextView departureText, arrivalText, durationText;
        public FlowLayout iconsLayout;
        public LinearLayout itemsLayout;
        public View rootView;

        public View deleteButton;
        public View shareButton;
        public View tripsLayout;
    }

    private Application app;

    public TripResultAdapter(ListView list, Activity activity) {
        // Starts with no items; setItems supplies them later.
        super(null, list, activity);
        filter = new EntryFilter(this, sourceItems);

        app = (Application) activity.getApplication();
        this.activity = activity;
        departureManager = app.locationTracker;
        screenHeight = app.getResources().getDisplayMetrics().heightPixels;

        View footerLayout = inflater.inflate(R.layout.ui_trip_overview_footer, null);
        // Added once here, so it stays below the rows across item changes.
        listView.addFooterView(footerLayout);
    }

    @Override
    protected final List<Journey2> loadItems() {
        return filter.filteredItems;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v;
        if (displayedItems == null) {
            v = new View(context);
        } else {
            final Journey2 journey = displayedItems.get(position);

            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                v = inflater.inflate(R.layout.trip_result_header, null);
                holder = new ViewHolder();
                holder.departureText = (TextView) v.findViewById(R.id.trip_result_dep_time);
                holder.arrivalText = (TextView) v.findViewById(R.id.trip_result_arr_time);
                holder.durationText = (TextView) v.findViewById(R.id.trip_result_duration_time);
                holder.numberText = (TextView) v.findViewById(R.id.trip_result_head_number);
                holder.iconsLayout = (FlowLayout) v.findViewById(R.id.trip_list_icons_layout);
                holder.itemsLayout = (LinearLayout) v.findViewById(R.id.trip_result_head_items);
                holder.tripsLayout = v.findViewById(R.id.trip_layout_trips);

                holder.rootView = v;

                holder.deleteButton = v.findViewById(R.id.trip_histroy_action_delete);
                holder.shareButton = v.findViewById(R.id.trip_histroy_action_share);
                
                v.setTag(holder);
            } else {
                // this view has already the data field
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            // Set on every bind so the click hands over the journey this row shows now, not the
            // one it showed when first inflated.
            holder.tripsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The journey travels through this shared field rather than the intent, so it
                    // must be set before the route screen starts.
                    departureManager.trip = journey;
                    Intent tripView = new Intent(activity, RouteActivity.class);
                    activity.startActivity(tripView);
                }

            });
            // Rows are numbered from 1.
            holder.numberText.setText("" + (position + 1));

            holder.arrivalText.setText(journey.getArrivalTime(context));

            holder.departureText.setText(journey.getDepartureTime(context));

            holder.durationText.setText(journey.durationText);

            attachEntryViews(holder, journey);
        }
        return v;
    }

    /**
     * A view can have only one parent, so stored views that are still attached elsewhere, judged
     * by the first view, are rebuilt before adding. If adding throws, the stored views are cleared
     * so the next pass rebuilds them; the loop ends only once every view has been added.
     */
    private void attachEntryViews(ViewHolder holder, Journey2 journey) {
        // on failure the views are rebuilt and attaching is tried again
        while (true) {
            holder.itemsLayout.removeAllViews();

            ArrayList<View> views = journey.views;

            if (views == null || views.size() == 0 || views.get(0).getParent() != null) {
                buildEntryViews(journey, maxDelayMinutes);
                views = journey.views;
            }

            try {
                for (int i = 0; i < views.size(); i++) {
                    holder.itemsLayout.addView(views.get(i));
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();

                journey.views = null;

            }
        }
    }

    @Override
    public void setItems(List<Journey2> items) {
        super.setItems(items);

        // The new filter and the loops below read sourceItems after the parent call.
        filter = new EntryFilter(this, sourceItems);

        List<Journey2> list = sourceItems;
        long maxDelay = 0;
        for (int i = 0; i < list.size(); i++) {
            Journey2 entry = list.get(i);
            if (entry != null) {
                maxDelay = Math.max(Math.abs(entry.durationMillis), maxDelay);
            }
        }
        // Example: a longest duration of 5,400,000 ms gives 5,400,000 / 60,000 = 90 minutes; the
        // cast drops any fraction.
        maxDelayMinutes = (long) Math.abs(maxDelay / (60.0 * 1000.0));
        
        // Views are built for every journey now, so the first bind finds them ready.
        for (int i = 0; i < list.size(); i++) {
            Journey2 entry = list.get(i);
            if (entry != null) {
                buildEntryViews(entry, maxDelayMinutes);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Makes one icon view per chart segment and stores the list on the journey, replacing any
     * earlier list. collectChartData fills three parallel lists that are read by the same index:
     * type codes, labels and fractions of the bar. Segments of type -1, or whose type has no icon,
     * are skipped and get no view.
     */
    private void buildEntryViews(Journey2 item, long maxDelayMinutes) {
        ArrayList<View> views = new ArrayList<View>();
        item.views = views;
        List<String> types = new Vector<String>();
        List<Float> percents = new Vector<Float>();
        Vector<Integer> typesInt = new Vector<Integer>();
        item.collectChartData(typesInt, types, percents, maxDelayMinutes);

        float missing = 0;

        float usedPercent = 0f;

        for (int i = 0; i < typesInt.size(); i++) {
            Integer type = typesInt.get(i);
            if(type == -1){
                continue;
            }
            
            int typeIcon = Line.getTypeIcon(type);
            if (typeIcon == -1) {
                continue;
            }

            View entryView = inflater.inflate(R.layout.trip_entry_icon, null);
            TextView label = ((TextView) entryView.findViewById(R.id.trip_line_title));
            ImageView image = ((ImageView) entryView.findViewById(R.id.trip_line_icon));

            // Types -2, 4 and 5 get the foot background; other types keep the layout's own.
            switch (type) {
                case -2:
                    entryView.setBackgroundResource(R.color.trip_line_type_foot);
                    break;
                case 4:
                    entryView.setBackgroundResource(R.color.trip_line_type_foot);
                    break;
                case 5:
                    entryView.setBackgroundResource(R.color.trip_line_type_foot);
                    break;
            }

            image.setImageResource(typeIcon);

            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) entryView
                    .getLayoutParams());
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            float percent = percents.get(i);
            // Fractions become percentages: 0.25 becomes 25.
            percent *= 100;

            // A label shows only on a segment of at least 20 percent that is not of type 5 and
            // whose label has one to four characters.
            if (type == 5 ||
                    percent < 20 ||
                    types.get(i) == null ||
                    types.get(i).length() <= 0 || types.get(i).length() > 4) {
                label.setVisibility(View.GONE);
            } else {
                label.setText(types.get(i));
            }

            // Type -2 segments are never enlarged; below 10 percent only their icon gets small
            // side margins. Other segments below 15 percent are raised to 15, and the amount added
            // is collected in missing.
            if (type == -2) {
                if (percent < 10) {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.setMargins(5, 0, 5, 0);
                    image.setLayoutParams(p);
                }
            } else if (percent < 15) {
                missing += 15 - percent;
                percent = 15;
            }

            // The weight is 100 minus the segment's percent, so a 60 percent segment gets weight
            // 40 and a 15 percent one weight 85.
            params.weight = 100 - percent;
            usedPercent += percent;
            entryView.setLayoutParams(params);

            views.add(entryView);
        }

        // add the amount of percent back to other values
        if (missing > 0) {
            // The missing amount is split among all views built so far, the enlarged ones
            // included.
            float addToSingle = missing / views.size();
            for (int i = 0; i < views.size(); i++) {
                View entryViews = views.get(i);
                ViewGroup.LayoutParams params = entryViews.getLayoutParams();
                if (params != null) {
                    LinearLayout.LayoutParams localParams = (LinearLayout.LayoutParams) params;
                    localParams.weight += addToSingle;
                    entryViews.setLayoutParams(localParams);
                }
            }
            usedPercent -= missing;
        }

        // When the segments cover less than 100 percent, a blank view is appended; its weight
        // works out to usedPercent itself, 70 in the example above.
        if (usedPercent < 100) {
            View entryView = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 100 - (100 - usedPercent);
            entryView.setLayoutParams(params);
            views.add(entryView);
        }
    }
}
