/*
 * Shows TripHistory records as rows giving the start name, the stop name and the last-used time,
 * each with a rounded background chosen by the row's position. A row's views are looked up once at
 * inflation and cached in a TripHistoryViewHolder set as the view's tag, so recycled rows skip
 * those lookups.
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

import at.valtetia.app.database.beans.TripHistory;
import at.nextstop.mannheim.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class TripHistoryAdapter2 extends BaseAdapter implements ListAdapter {

	private Activity activity;
	private List<TripHistory> trips;
	private LayoutInflater inflater;
	private SimpleDateFormat dateFormat;

	/**
	 * Returns the trip's string form rather than the TripHistory object, so callers of getItem
	 * receive a String.
	 */
	@Override
	public final Object getItem(int position) {
		return trips.get(position).toString();
	}
	
	public TripHistoryAdapter2(Activity activity, List<TripHistory> trips) {
		this.activity = activity;
		this.trips = trips;
		inflater = LayoutInflater.from(this.activity);
		// The pattern gives abbreviated weekday, two-digit day, short month, four-digit year, then
		// 24-hour hour and minute, with names taken from the default locale.
		dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy - HH:mm", Locale.getDefault());;
	}

	@Override
	public final int getCount() {
		return trips != null ? trips.size() : 0;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trip_history_dialog, null);

			TripHistoryViewHolder viewHolder = new TripHistoryViewHolder();
			viewHolder.startView = (TextView)convertView.findViewById(R.id.trip_histroy_dialog_start);
			viewHolder.stopView = (TextView)convertView.findViewById(R.id.trip_histroy_dialog_stop);
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.trip_history_time);
			viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.list_dialog_layout);

			convertView.setTag(viewHolder);
		}

		TripHistoryViewHolder viewHolder = (TripHistoryViewHolder)convertView.getTag();

		// A lone row gets the single shape; otherwise, for example with three trips, positions 0,
		// 1 and 2 get first, middle and bottom.
		if (getCount() == 1) {
			viewHolder.layout.setBackgroundResource(R.drawable.background_view_rounded_single);
		}
		else if (position == 0) {
			viewHolder.layout.setBackgroundResource(R.drawable.background_view_rounded_first);
		}
		else if (position == getCount() - 1) {
			viewHolder.layout.setBackgroundResource(R.drawable.background_view_rounded_bottom);
		}
		else {
			viewHolder.layout.setBackgroundResource(R.drawable.background_view_rounded_middle_list);
		}

		TripHistory trip = trips.get(position);

		viewHolder.startView.setText(trip.getStartName());
		viewHolder.stopView.setText(trip.getStopName());

		Calendar calendar = Calendar.getInstance();

		// Each bind resets the formatter to a fresh default-zone calendar, and getLastTime is read
		// as epoch milliseconds, as the Date constructor expects.
		dateFormat.setCalendar(calendar);

		Date date = new Date(trip.getLastTime());
		viewHolder.timeView.setText(dateFormat.format(date));

		return convertView;
	}

	final static class TripHistoryViewHolder {
		TextView startView;
		TextView stopView;
		TextView timeView;
		LinearLayout layout;
	}
}
