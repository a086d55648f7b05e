/*
 * Shows one journey as a detail list: the constructor adds a header with times, duration,
 * destination, change count and line icons, plus a footer, to the given ListView, and the adapter
 * then supplies one row per segment and one destination row. Segment rows show departure time,
 * station, the previous segment's arrival time and a transport block that differs for taxi, walk
 * and other transport. Rows are recycled across three layouts, and the holder flags isFirstEntry
 * and isLastEntry tell createEntryView when a recycled view must be rebuilt. Clicks open the map
 * for a stretch or dial the provider's taxi number.
 */
package at.valtetia.app.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.valtetia.app.Application;
import at.valtetia.app.activities.RouteActivity;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.Journey2;
import at.valtetia.app.internal.Line;
import at.valtetia.app.internal.Segment;
import at.valtetia.app.internal.StopTime;
import at.valtetia.common.view.FlowLayout;
import at.nextstop.mannheim.R;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

@SuppressLint("DefaultLocale")
public final class RouteDetailAdapter extends BaseAdapter {
	private Application appContext;

	private LayoutInflater inflater;
	private List<Segment> legs;
	private Journey2 trip;
	private long durationMinutes;

	private ListView listView;

	RouteActivity activity;

	public RouteDetailAdapter(Journey2 trip, ListView listView, RouteActivity activity) {
		this.activity = activity;
		appContext = (Application) this.activity.getApplication();

		inflater = LayoutInflater.from(this.activity);

		this.listView = listView;

		this.trip = trip;
		legs = trip.parts;
		// Absolute milliseconds to whole minutes, truncated: 5,430,000 ms gives 90.
		durationMinutes = (long) Math.abs(trip.durationMillis / 60000.);

		// Header and footer are ListView rows outside this adapter, so getView never receives
		// them; the header stays reachable through the public header field.
		header = inflater.inflate(R.layout.ui_trip_detail_header, null);
		this.listView.addHeaderView(header);
		this.listView.addFooterView(inflater.inflate(R.layout.ui_trip_detail_footer, null));

		TextView date = (TextView) header.findViewById(R.id.trip_header_date);
		TextView providerName = (TextView) header.findViewById(R.id.trip_header_desc);
		TextView time = (TextView) header.findViewById(R.id.trip_header_time);
		FlowLayout icons = (FlowLayout) header.findViewById(R.id.trip_header_grid);

		String timeD = trip.getDepartureTime(this.activity);
		String timeA = trip.getArrivalTime(this.activity);

		// The en dash joins departure and arrival, e.g. "08:10 – 09:02".
		time.setText(timeD + " \u2013 " + timeA);
		// Parentheses are stripped, so a duration text of "(52 min)" shows as "52 min".
		date.setText(trip.durationText.replace("(", "").replace(")", ""));

		String changes = "";
		// A change count of "2" gives "(2x " plus the trip_changes string and ")"; null, or "0" in
		// any case, leaves the text empty.
		if (trip.changes != null && !trip.changes.equalsIgnoreCase("0")){
			changes = "(" + trip.changes + "x " + this.activity.getString(R.string.trip_changes) + ")";
		}

		String destinationName = trip.getDestinationName();
		// Without a destination name only the change text is shown, which may be empty.
		if (destinationName != null) providerName.setText(destinationName + " " + changes);
		else providerName.setText(changes);

		Vector<Integer> chartData = new Vector<Integer>();
		Vector<String> chartTitleData = new Vector<String>();
		Vector<Float> chartChangeTimeData = new Vector<Float>();
		trip.collectChartData(chartData, chartTitleData, chartChangeTimeData, 100000);

		// addLineIcons reads chartData and chartTitleData at the same index, so both vectors need
		// to line up entry for entry.
		addLineIcons(icons, chartData, chartTitleData);
	}

	public View header;

	/**
	 * Adds one icon per chart entry and skips entries of -2 and types without an icon (-1). The
	 * last icon shown has no arrow.
	 */
	private void addLineIcons(FlowLayout icons, Vector<Integer> data, Vector<String> titleData) {
		if (data.size() > 0) {
			ImageView lastArrow = null;
			for (int i = 0; i < data.size(); i++) {
				int type = data.get(i);
				if (type != -2){
					int icon = Line.getTypeIcon(type);

					if (icon != -1) {
						View iconRow = inflater.inflate(R.layout.ui_trip_detail_header_icon, null);

						iconRow.setBackgroundColor(android.graphics.Color.TRANSPARENT);

						TextView title = (TextView) iconRow.findViewById(R.id.trip_line_title);
						ImageView cIcon = (ImageView) iconRow.findViewById(R.id.trip_line_icon);
						ImageView arrow = (ImageView) iconRow.findViewById(R.id.trip_detail_header_icons_next);

						cIcon.setImageResource(icon);
						title.setText(titleData.get(i));

						icons.addView(iconRow);

						// The arrow shows unless this is the last data entry; because later
						// entries may be skipped, the icon that ends up last can still have a
						// visible arrow here.
						if (i < data.size() - 1){
							arrow.setVisibility(View.VISIBLE);
						}else{
							arrow.setVisibility(View.GONE);
						}
						lastArrow = arrow;
					}
				}
			}
			// E.g. data [3, 7, -2] with both types having icons: the icon for 7 gets a visible
			// arrow since index 1 is not the last, yet nothing follows it, so it is hidden here.
			if (lastArrow != null) lastArrow.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		// One row per segment plus the destination row; with null legs only the destination row is
		// counted. Positions here exclude the ListView header.
		return legs != null ? legs.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		return legs.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View c, ViewGroup parent) {
		return createEntryView(trip, position, c);
	}

	/**
	 * Caches the child views of one row; positionView and lineView receive the click listeners,
	 * and the two flags record which of the three row layouts the view was built with.
	 */
	static final class RouteEntryViewHolder {

		public View positionView;
		public View lineView;
		public boolean isFirstEntry;
		public boolean isLastEntry;
		TextView departureStation;
		TextView stationName;
		TextView arrivalStation;
		View secondTimeLayout;
		View secondTimeText;
		TextView detailName;
		TextView destination;
		TextView duration;
		ImageView icon;
		TextView stops;
		View lineSplit;
		View firstLineLayout;

		/**
		 * Looks children up from the whole row, so one holder type serves all three layouts;
		 * lineView stays null when the caller passes null.
		 */
		public void bind(View v, View positionView, View lineView) {
			departureStation = (TextView) v.findViewById(R.id.trip_entry_station_dep);
			stationName = (TextView) v.findViewById(R.id.trip_entry_station_name);
			arrivalStation = (TextView) v.findViewById(R.id.trip_result_entry_station_arr);
			secondTimeLayout = v.findViewById(R.id.trip_station_time_second_layout);
			secondTimeText = v.findViewById(R.id.trip_station_time_second_layout_text);

			detailName = (TextView) v.findViewById(R.id.trip_entry_detail_name);
			destination = (TextView) v.findViewById(R.id.trip_entry_detail_destination);
			duration = (TextView) v.findViewById(R.id.trip_entry_detail_duration);
			icon = (ImageView) v.findViewById(R.id.trip_entry_detail_icon);
			stops = (TextView) v.findViewById(R.id.trip_entry_detail_stops);

			lineSplit = v.findViewById(R.id.trip_station_line_split);
			firstLineLayout = v.findViewById(R.id.trip_entry_line_first_layout);

			this.positionView = positionView;
			this.lineView = lineView;
		}
	}

	/**
	 * Builds or recycles the row for one position and fills it. Position parts.size() is the
	 * destination row and is clamped to the last segment, so that row reads the last segment's
	 * final stop. Synchronized on the adapter instance.
	 */
	private synchronized View createEntryView(Journey2 details, int position, View c) {
		boolean isLatestEntry = position == details.parts.size();
		boolean isFirstEntry = !isLatestEntry && position == 0;
		boolean isWalk = false;
		boolean isTaxi = false;

		Station lastStation;
		Station firstStation;

		if (position >= details.parts.size()) {
			position = details.parts.size() - 1;
		}

		Segment leg = details.parts.get(position);

		if (leg == null) return null;

		// Only the first and last stop of a segment are used; their stations also bound the
		// stretch the map clicks show.
		StopTime st = leg.stops.firstElement();
		StopTime et = leg.stops.lastElement();

		if (st == null || et == null) return null;

		lastStation = et.station;
		firstStation = st.station;

		// Transport type 5 marks a walk and 4 a taxi; an operator name containing "ast" in lower
		// case also counts as taxi, and a first station with stop ID 99999997 as a walk. If both
		// flags end up set, the taxi branch below wins.
		if (leg.transportType == 5)
			isWalk = true;
		else if(leg.transportType == 4)
			isTaxi = true;

		if (leg.operatorName != null && leg.operatorName.toLowerCase().contains("ast")){
			isTaxi = true;
		}

		if (firstStation != null && firstStation.getStopID() == 99999997){
			isWalk = true;
		}

		RouteEntryViewHolder holder = null;
		View line = null;
		View footerText = null;
		// Only a view tagged with this holder type is reused; any other convert view is replaced
		// by a fresh trip_result_content layout.
		if (c != null && c.getTag() instanceof RouteEntryViewHolder) {
			holder = (RouteEntryViewHolder) c.getTag();
			footerText = holder.positionView;
			line = holder.lineView;
		} else {
			c = inflater.inflate(R.layout.trip_result_content, null);
		}
		LinearLayout container = (LinearLayout) c;

		// Rebuilt when the recycled view was not made as a first row: a middle row scrolled back
		// to position 0 has both flags false, so its children are removed and the position,
		// spacer, line and spacer views are inflated.
		if (isFirstEntry) {
			if (holder == null || !holder.isFirstEntry) {
				container.removeAllViews();
				footerText = inflater.inflate(R.layout.trip_entry_position_right, null);

				container.addView(footerText);
				container.addView(inflater.inflate(R.layout.trip_entry_split_spacer, null));

				line = inflater.inflate(R.layout.trip_entry_line, null);

				container.addView(line);
				container.addView(inflater.inflate(R.layout.trip_entry_split_spacer, null));

				holder = new RouteEntryViewHolder();
				holder.bind(c, footerText, line);
				holder.isFirstEntry = true;
				c.setTag(holder);
			}
		} else if (isLatestEntry) {
			// The destination row holds only the position view; line keeps what the recycled
			// holder had, or null for a new view.
			if (holder == null || !holder.isLastEntry) {
				container.removeAllViews();
				footerText = inflater.inflate(R.layout.trip_entry_position_right, null);
				container.addView(footerText);
				holder = new RouteEntryViewHolder();
				holder.bind(c, footerText, line);
				holder.isLastEntry = true;
				c.setTag(holder);
			}
		} else {
			// Middle rows are rebuilt when the view came from a first or destination row; their
			// position and line views are found inside the trip_entry layout rather than inflated
			// separately.
			if (holder == null || (holder != null && (holder.isFirstEntry || holder.isLastEntry))) {
				container.removeAllViews();

				View detailLeg = inflater.inflate(R.layout.trip_entry, null);

				container.addView(detailLeg);
				container.addView(inflater.inflate(R.layout.trip_entry_split_spacer, null));

				footerText = detailLeg.findViewById(R.id.trip_list_position);
				line = detailLeg.findViewById(R.id.trip_list_line);

				holder = new RouteEntryViewHolder();
				holder.bind(c, footerText, line);
				c.setTag(holder);
			}
		}

		if (!isLatestEntry) {
			// A recycled destination row must not keep its map click.
			c.setOnClickListener(null);
			String timeDep = st.formatTime(activity);
			holder.departureStation.setText(timeDep);

			if (firstStation != null){
				if (firstStation.getObjectname() != null){
					holder.stationName.setText(firstStation.getObjectname());
				} else {
					holder.stationName.setText(firstStation.getName());
				}
			} else holder.stationName.setText("");

			String timeArr = null;
			// The arrival time is the previous segment's last stop; the first segment has none.
			if (position > 0) {
				Segment lastLeg = details.parts.get(position - 1);
				if (lastLeg != null) timeArr = lastLeg.stops.lastElement().formatTime(activity);
			}

			if (timeArr != null){
				holder.arrivalStation.setText(timeArr);
				holder.arrivalStation.setVisibility(View.VISIBLE);
				holder.secondTimeLayout.setVisibility(View.VISIBLE);
				holder.secondTimeText.setVisibility(View.VISIBLE);

				// Equal times are shown once: departure "10:05" and arrival "10:05" hide the
				// arrival views.
				if (timeDep != null && timeDep.equals(timeArr)) {
					holder.arrivalStation.setVisibility(View.GONE);
					holder.secondTimeLayout.setVisibility(View.GONE);
					holder.secondTimeText.setVisibility(View.GONE);
				}

			} else {
				holder.arrivalStation.setVisibility(View.GONE);
				holder.secondTimeLayout.setVisibility(View.GONE);
				holder.secondTimeText.setVisibility(View.GONE);
			}

			// The map click spans this segment from its first to its last station and reports a
			// route map event of type station; errors are only printed.
			final View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						activity.getMapViewController().showTrip(firstStation.getGeoPoint(),lastStation.getGeoPoint());
						com.segment.analytics.Properties properties = new com.segment.analytics.Properties();
						properties.putValue("route map type", "station");
						appContext.getTracker().trackEvent(activity, "route map", properties);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			footerText.setOnClickListener(onClickListener);

			// Line clicks are reset to doing nothing so that a recycled row loses a taxi dial or
			// walk map handler; the taxi and walk branches set their own below.
			line.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			String min = leg.durationMinutes + " min";
			// Durations over 60 minutes are shown in hours and minutes: 90 minutes gives
			// "1 h 30 min". Exactly 60 stays "60 min".
			if (leg.durationMinutes  > 60) {
				min = (leg.durationMinutes / 60) + " h " + (leg.durationMinutes % 60) + " min";
			}

			if (isTaxi || isWalk){
				holder.stops.setVisibility(View.GONE);
			}else{
				// Platform text from lineName comes first; otherwise a stop count, where lineIndex
				// 3 picks the STATIONS plural for three; with neither, the view is hidden.
				if (leg.lineName != null) {
					String stopsText = activity.getString(R.string.trip_plattform) + ": " + leg.lineName;
					holder.stops.setText(stopsText);
					holder.stops.setVisibility(View.VISIBLE);
				} else if (leg.lineIndex > 0) {
					int line_index = leg.lineIndex;
					String stopsText = activity.getResources().getQuantityString(R.plurals.STATIONS, line_index, line_index);
					holder.stops.setText(stopsText);
					holder.stops.setVisibility(View.VISIBLE);
				} else {
					holder.stops.setVisibility(View.GONE);
				}
			}


			// Taxi rows show the provider's taxi number in the duration view in place of a time.
			if (isTaxi) {
				holder.lineSplit.setVisibility(View.VISIBLE);
				holder.firstLineLayout.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.ic_list_taxi);
				holder.detailName.setText(activity.getString(R.string.trip_taxi));

				if (leg.direction != null && leg.direction.length() > 0) {
					holder.destination.setText(leg.direction);
				}else{
					holder.destination.setText(activity.getString(R.string.trip_search_destination));
				}

				holder.duration.setText(appContext.provider.getTaxinumber());
				holder.stops.setVisibility(View.GONE);

				// ACTION_DIAL opens the dialer with the number filled in; the user still starts
				// the call.
				line.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse("tel:" + appContext.provider.getTaxinumber());
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						activity.startActivity(intent);
					}
				});

				footerText.setOnClickListener(onClickListener);
				// Sets the station name again, falling back to the trip_search_start text when
				// both names are null or empty.
				String stationNameText = firstStation.getObjectname();
				if (stationNameText == null) stationNameText = firstStation.getName();

				if (stationNameText != null && stationNameText.length() > 0){
					holder.stationName.setText(stationNameText);
				} else {
					holder.stationName.setText(activity.getString(R.string.trip_search_start));
				}
			} else if (isWalk) {
				holder.icon.setImageResource(R.drawable.ic_list_men);

				String stationNameText = firstStation.getObjectname();
				if (stationNameText == null) stationNameText = firstStation.getName();
				if (stationNameText != null && stationNameText.length() > 0){
					holder.stationName.setText(stationNameText);
				}else{
					holder.stationName.setText(activity.getString(R.string.trip_search_start));
				}

				// Walk target: the segment direction, else the first station's name, else the
				// trip_search_destination text.
				String walkName = leg.direction;
				if (walkName == null || walkName.length() <= 0){
					walkName = firstStation.getName();
					if (walkName == null || walkName.length() <= 0){
						walkName = activity.getString(R.string.trip_search_destination);
					}
				}
				String destText = activity.getString(R.string.trip_detail_dest) + " " + walkName;
				holder.destination.setText(destText);

				holder.stops.setText(activity.getString(R.string.tip_possible_footway));
				holder.stops.setVisibility(View.VISIBLE);
				holder.duration.setText(min);

				// These views are hidden for walks, so the transit and taxi branches must show them
				// again on recycled rows.
				holder.lineSplit.setVisibility(View.GONE);
				holder.firstLineLayout.setVisibility(View.GONE);
				// On walk rows the line area also opens the map, reporting route map type walk.
				line.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							activity.getMapViewController().showTrip(firstStation.getGeoPoint(), lastStation.getGeoPoint());
							com.segment.analytics.Properties properties = new com.segment.analytics.Properties();
							properties.putValue("route map type", "walk");
							appContext.getTracker().trackEvent(activity, "route map", properties);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				holder.lineSplit.setVisibility(View.VISIBLE);

				holder.firstLineLayout.setVisibility(View.VISIBLE);

				// Other transport shows the icon for its transport type, the transport name and
				// the direction, or an empty direction when none is set.
				holder.icon.setImageResource(Line.getTypeIcon(leg.transportType));
				holder.detailName.setText("" + leg.transportName);
				holder.destination.setText(leg.direction != null ? leg.direction : "");
				holder.duration.setText(min);
			}
		} else {
			// The destination row shows the arrival time at the last segment's final stop and the
			// trip's destination name, with no second time.
			String timeDep = et.formatTime(activity);
			holder.departureStation.setText(timeDep);

			String destName = trip.getDestinationName();
			if (destName != null) holder.stationName.setText(destName);
			else holder.stationName.setText(activity.getString(R.string.trip_search_destination));

			holder.arrivalStation.setVisibility(View.GONE);
			holder.secondTimeLayout.setVisibility(View.GONE);
			holder.secondTimeText.setVisibility(View.GONE);

			// Clicking the destination row opens the map on the last segment, passed from its last
			// station back to its first.
			c.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						activity.getMapViewController().showTrip(lastStation.getGeoPoint(), firstStation.getGeoPoint());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		return c;
	}

}
