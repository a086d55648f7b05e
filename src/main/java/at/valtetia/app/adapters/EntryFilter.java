/*
 * Narrows Journey2 entries for an adapter. performFiltering yields only selectedItem when that is
 * non-null; otherwise it yields the whole list given to the constructor, and the constraint text
 * is never read. publishResults then stores that result in filteredItems and asks the adapter to
 * redraw.
 */
package at.valtetia.app.adapters;

import android.widget.BaseAdapter;
import android.widget.Filter;

import at.valtetia.app.internal.Journey2;

import java.util.ArrayList;
import java.util.List;

public final class EntryFilter extends Filter {

    private Journey2 selectedItem;
    private BaseAdapter adapter;
    private List<Journey2> items;
    List<Journey2> filteredItems;
    
    public EntryFilter(BaseAdapter adapter, List<Journey2> items) {
        this.adapter = adapter;
        this.items = items;
        // Until the first filter pass is published, filteredItems is the very list passed in as
        // items, not a copy.
        this.filteredItems = items;
    }

    @Override
    protected final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        filteredItems = (List<Journey2>) filterResults.values;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final FilterResults performFiltering(CharSequence charSequence) {
        List<Journey2> filteredItems = new ArrayList<Journey2>();

        if (selectedItem != null) {
            filteredItems.add(selectedItem);
        }
        else {
            filteredItems = items;
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredItems;

        return filterResults;
    }
}
