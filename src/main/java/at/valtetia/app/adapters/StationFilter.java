/*
 * Filters a station list for an adapter and tells that adapter to redraw once results are
 * published. The constructor computes a first result with an empty query. Each later filter run
 * replaces the package-visible filtered list, which the adapter reads. In favourites mode the
 * query is ignored and only stations marked favourite are kept; otherwise every word of the
 * lower-cased query must occur somewhere in the station name.
 */
package at.valtetia.app.adapters;

import android.widget.BaseAdapter;
import android.widget.Filter;

import at.valtetia.app.database.beans.Station;

import java.util.ArrayList;
import java.util.List;

public final class StationFilter extends Filter {

    private BaseAdapter adapter;

    private List<Station> stations;

    /**
     * Package-visible so the adapter can read the current result; after an empty query in normal
     * mode it is the source list itself, not a copy.
     */
    List<Station> filtered;

    private boolean favouritesOnly;

    public StationFilter(BaseAdapter adapter, List<Station> stations, boolean favouritesOnly) {
        this.adapter = adapter;
        this.stations = stations;
        this.favouritesOnly = favouritesOnly;
        filtered = matchStations("");
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        // Called after performFiltering finishes, so the list swap and the redraw request happen
        // together.
        this.filtered = (List<Station>) results.values;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        List<Station> results = matchStations(constraint);

        FilterResults result = new FilterResults();
        result.values = results;
        return result;
    }

    private List<Station> matchStations(CharSequence constraint) {
        List<Station> newStations = new ArrayList<Station>();
        if(favouritesOnly) {
            for(int i = 0, count = stations.size(); i < count; i++){
                Station station = stations.get(i);
                if(station != null
                        && station.isFavourite()){
                    newStations.add(station);
                }
            }
        } else {
            // An empty or null query returns the source list itself, so later changes to that list
            // show up in the result.
            if(constraint == null || constraint.length() == 0){
                newStations = stations;
            }
            else {

                String[] parts = null;
                CharSequence cs = constraint.toString().toLowerCase();
                // Splitting on single spaces means "main  street" gives an empty middle part,
                // which every name contains, so extra spaces do not narrow the match.
                parts = cs.toString().split(" ");
                if(parts == null){
                    parts = new String[] {constraint.toString().toLowerCase()};
                }

                for (int i = 0, count = stations.size(); i < count; i++) {
                    Station station = stations.get(i);
                    if(station == null || station.getName() == null){
                        continue;
                    }

                    // Words may match in any order: the query "sta cen" matches the name "Central
                    // Station" because both words occur in it.
                    String name = station.getName().toLowerCase().trim();

                    // a station matches only if its name contains every word
                    boolean found = true;
                    for (int p = 0; p < parts.length; p++) {
                        String part = parts[p].trim();
                        if(!name.contains(part)){
                            found = false;
                            break;
                        }
                    }
                    if(found){
                        newStations.add(station);
                    }
                }
            }
        }
        return newStations;
    }
}
