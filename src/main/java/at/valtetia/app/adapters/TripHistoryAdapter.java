/*
 * Shows favourite trip history entries as list rows, each with a delete and a share action.
 * Displayed items come from the filter through loadItems, and the filter keeps only entries marked
 * favourite, so an entry that is unmarked drops out on the next filter run. Deleting a row clears
 * the favourite flag, removes or re-saves the entry through the application, and then removes it
 * from the adapter's list.
 */
package at.valtetia.app.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.valtetia.app.Application;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.database.beans.TripHistory;
import at.nextstop.mannheim.R;

import java.util.List;

@SuppressLint("DefaultLocale")
public final class TripHistoryAdapter extends SortableAdapter<TripHistory>
        implements Filterable, ListAdapter {

    /**
     * Built over the adapter's source items; until it first runs, its trip list is the unfiltered
     * source.
     */
    private TripHistoryFilter filter;

    /**
     * Cast from the activity's application in the constructor; removeFavorite skips persistence
     * when it is null.
     */
    private Application app;

    public final Filter getFilter() {
        return filter;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the view lookups.
     */
    static final class ViewHolder {
        TextView startText, stopText;
        View container;

        public View deleteButton;
        public View shareButton;
    }

    public TripHistoryAdapter(List<TripHistory> objects, ListView view,
                              final MainActivity activity) {
        super(objects, view, activity);
        filter = new TripHistoryFilter(this, sourceItems);
        app = (Application) activity.getApplication();
    }

    @Override
    protected final List<TripHistory> loadItems() {
        return filter.trips;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v;
        // With no items loaded, an empty placeholder view is returned.
        if (displayedItems == null) {
            v = new View(context);
        } else {
            final TripHistory history = displayedItems.get(position);
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                v = inflater.inflate(R.layout.ui_fav_route_row, null);
                holder = new ViewHolder();
                holder.startText = (TextView) v.findViewById(R.id.trip_histroy_dialog_start);
                holder.stopText = (TextView) v.findViewById(R.id.trip_histroy_dialog_stop);
                holder.container = v.findViewById(R.id.list_dialog_layout);
                holder.deleteButton = v.findViewById(R.id.trip_histroy_action_delete);
                holder.shareButton = v.findViewById(R.id.trip_histroy_action_share);
                v.setTag(holder);
            } else {
                // this view has already the data field
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            holder.startText.setText(history.getStartName());
            holder.stopText.setText(history.getStopName());

            // The rounded background depends on the row's place: with three rows, row 0 gets the
            // top shape, row 2 the bottom shape and row 1 the middle one; a single row gets the
            // all-round shape.
            if (getCount() > 1) {
                if (position == 0)
                    holder.container
                            .setBackgroundResource(R.drawable.background_view_rounded_first);
                else if (position == getCount() - 1)
                    holder.container
                            .setBackgroundResource(R.drawable.background_view_rounded_bottom);
                else
                    holder.container
                            .setBackgroundResource(R.drawable.background_view_rounded_middle_list);
            } else {
                holder.container
                        .setBackgroundResource(R.drawable.background_view_rounded_single);
            }
            // Listeners are set on every bind so a recycled row acts on the entry it now shows,
            // not on the one it was created for.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    removeFavorite(history);
                    hideSubActions();
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hideSubActions();
                }
            });
        }
        return v;
    }

    /**
     * The favourite flag is cleared first, so if deleting the entry fails, the save call stores it
     * as a non-favourite and it no longer passes the filter.
     */
    public final void removeFavorite(TripHistory favorite) {
        if (favorite != null) {
            favorite.setFavorite(false);
            if (app != null) {
                if (!app.deleteTripHistory(favorite)) {
                    app.saveTripHistory(favorite);
                }
            }
            super.removeItem(favorite);
        }
    }
}
