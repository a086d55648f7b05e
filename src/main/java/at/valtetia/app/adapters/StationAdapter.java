/*
 * Station autocomplete adapter that shows the results of its own StationFilter. The filter is
 * built over the full station list. notifyDataSetChanged copies the filter's filtered list into
 * filteredStations, hands it to Application.saveStationsAsync and then refreshes the views.
 * getView shows each station's object name or plain name, with optional place and distance text,
 * and getCount offers at most 20 rows.
 */
package at.valtetia.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import at.valtetia.app.Application;
import at.valtetia.app.database.beans.Station;
import at.nextstop.mannheim.R;

import java.util.List;

public final class StationAdapter extends BaseAdapter implements Filterable, ListAdapter
{
	private List<Station> stations;
	private List<Station> filteredStations;
	private LayoutInflater inflater;
	private Application application;
	private Activity activity;
	
	private StationFilter filter;
	
	public StationAdapter(List<Station> stations, Activity activity)
	{
		this.stations = stations;
		// Until the first notifyDataSetChanged, the unfiltered list itself is shown.
		this.filteredStations = this.stations;
		this.filter = new StationFilter(this,this.stations, false);
		application = (Application) activity.getApplication();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public final void notifyDataSetChanged()
	{
		// Reads the filter's current result directly, so this must run after the filter has
		// published it. A null result leaves zero rows.
		filteredStations = this.filter.filtered;
		try
		{
			// A failing save is printed and does not stop the views from refreshing.
			application.saveStationsAsync(filteredStations);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.notifyDataSetChanged();
	}
	
	public final int getCount()
	{
		int count = 0;
		
		if(filteredStations == null)
		{
			count = 0;
		}
		// at most 20 stations
		else if(filteredStations.size() > 20)
		{
			count = 20;
		}
		else
		{
			count = filteredStations.size();
		}
		
		return count;
	}
	
	public final Object getItem(int position)
	{
		return getStationAt(position);
	}
	
	public final Station getStationAt(int position)
	{
		// Positions past the end give null.
		if(filteredStations != null && filteredStations.size() > position)
		{	
			return filteredStations.get(position);
		}
		return null;
	}
	
	public final long getItemId(int position)
	{
		return position;
	}
	
	static final class StationViewHolder
	{
		TextView name;
		TextView info;
		TextView distance;
		View separator;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if(filteredStations == null)
		{
			// getCount reports zero rows while the list is null, so no row is requested in that
			// state.
			return null;
		}
		else
		{
			Station station = filteredStations.get(position);
			
			StationViewHolder holder;
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.autocomplete_item, null);
				holder = new StationViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.autocomplete_text_station);
				holder.info = (TextView) convertView.findViewById(R.id.autocomplete_text_info);
				holder.distance = (TextView) convertView.findViewById(R.id.autocomplete_text_distance);
				holder.separator = convertView.findViewById(R.id.autocomplete_seperator);
				convertView.setTag(holder);
			}
			else
			{
				holder = (StationViewHolder) convertView.getTag();
			}

			// The object name is preferred; a null or empty one falls back to getName.
			String objetname = station.getObjectname();
			// try to set objectname instead of name
			if(objetname != null && objetname.length() > 0)
			{
				holder.name.setText(objetname);
			}
			else
			{
				holder.name.setText(station.getName());
			}
			
			// Visibility is set in both branches because recycled rows keep whatever state the
			// previous station left.
			String place = station.getPlace();
			if(place != null && place.length() > 0)
			{
				holder.info.setText(place);
				holder.info.setVisibility(View.VISIBLE);
				holder.separator.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.info.setVisibility(View.GONE);
				holder.separator.setVisibility(View.GONE);
			}
			
			// The distance check runs after the place check and sets the shared separator again,
			// so the separator follows the distance. A station with a place but no distance ends
			// with the separator hidden.
			String distanceText = station.getDistanceToStationAsString();
			if(distanceText != null)
			{
				holder.distance.setText(distanceText);
				holder.distance.setVisibility(View.VISIBLE);
				holder.separator.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.distance.setVisibility(View.GONE);
				holder.separator.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	public final Filter getFilter()
	{
		return filter;
	}
}
