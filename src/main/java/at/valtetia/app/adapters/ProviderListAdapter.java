/*
 * Shows a list of Provider records, each row with the provider name and, below it, the company.
 * Rows reuse their child views through a ProviderViewHolder kept in the row tag, and each row's
 * background is chosen from its position so the list reads as one rounded block.
 */
package at.valtetia.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import at.valtetia.app.database.beans.Provider;
import at.nextstop.mannheim.R;

import java.util.List;

public final class ProviderListAdapter extends BaseAdapter implements ListAdapter {
	protected List<Provider>	providers;
	protected Activity			activity;
	protected LayoutInflater	inflater;

	public ProviderListAdapter(List<Provider> providers, Activity context) {
		this.providers = providers;
		this.activity = context;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem likewise returns null then.
		return providers == null ? 0 : providers.size();
	}

	@Override
	public Object getItem(int position) {
		return providers != null ? providers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ProviderViewHolder h;
		Provider provider = providers.get(position);

		if(row == null){
			row = inflater.inflate(R.layout.provider_item, null);
			h = new ProviderViewHolder();
			h.container = (LinearLayout) row.findViewById(R.id.station_list);
			h.name = (TextView) row.findViewById(R.id.station_list_name);
			h.linesPlace = (TextView) row.findViewById(R.id.station_list_lines_place);
			row.setTag(h);
		}else{
			h = (ProviderViewHolder) row.getTag();
		}

		// Background by position: a single provider gets the single shape; with three, position 0
		// gets the first, 1 the middle and 2 the bottom shape. The single case is tested first
		// because position 0 is also the last one then.
		if (getCount() == 1){
			h.container.setBackgroundResource(R.drawable.background_view_rounded_single);
		}else if (position == 0){
			h.container.setBackgroundResource(R.drawable.background_view_rounded_first);
		}else if (position == getCount() - 1){
			h.container.setBackgroundResource(R.drawable.background_view_rounded_bottom);
		}else{
			h.container.setBackgroundResource(R.drawable.background_view_rounded_middle_list);
		}

		h.name.setText(provider.getName());
		// The company text goes into the view named for lines and place.
		h.linesPlace.setText(provider.getCompany());

		return row;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	static final class ProviderViewHolder {
		LinearLayout container;
		TextView	name;
		TextView	linesPlace;
	}
}
