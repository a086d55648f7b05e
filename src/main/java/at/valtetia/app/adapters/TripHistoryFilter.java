/*
 * Narrows a trip history list to the entries marked favourite and hands the result back to its
 * adapter for redrawing. The query text is not used, so every filter call gives the same result
 * for the same source list.
 */
package at.valtetia.app.adapters;

import android.widget.BaseAdapter;
import android.widget.Filter;

import at.valtetia.app.database.beans.TripHistory;

import java.util.ArrayList;
import java.util.List;

public final class TripHistoryFilter extends Filter {

    private BaseAdapter adapter;

    private List<TripHistory> source;

    List<TripHistory> trips;

    public TripHistoryFilter(BaseAdapter adapter, List<TripHistory> objects) {
        this.adapter = adapter;
        this.source = objects;
        // Until the first filter run completes, the adapter sees the whole source list, favourites
        // or not.
        trips = source;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        this.trips = (List<TripHistory>) results.values;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        List<TripHistory> tempTrips = new ArrayList<TripHistory>();

        // Null entries are skipped, so they never reach the adapter after filtering.
        for (int i = 0, l = source.size(); i < l; i++) {
            TripHistory history = source.get(i);

            if (history != null
                    && history.isFavorite()) {
                tempTrips.add(history);
            }
        }

        FilterResults result = new FilterResults();
        result.values = tempTrips;
        return result;
    }
}
