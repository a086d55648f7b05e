/*
 * Binds a list of Info records to rows of a traffic info list, one row per record in list order.
 * getView inflates the row layout once per new row, keeps its child views in an InfoViewHolder
 * stored as the row's tag, and on each call fills icon, title, subtitle, HTML message and an
 * optional start and end time block. The three date formats are built once in the constructor and
 * shared by all rows.
 */
package at.valtetia.app.adapters;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import at.valtetia.app.database.beans.Info;
import at.nextstop.mannheim.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class InfoListAdapter extends BaseAdapter implements ListAdapter {
	protected List<Info>	infos;
	protected Activity		activity;
	protected LayoutInflater		inflater;
	/**
	 * Built with the default locale, so month and weekday names follow the device language;
	 * dateFormat and timeFormat split a start or end into a date line and an HH:mm line.
	 */
	private SimpleDateFormat dateFormat, timeFormat, dateTimeFormat;

	public InfoListAdapter(List<Info> infos, Activity context) {
		this.infos = infos;
		this.activity = context;
		inflater = LayoutInflater.from(activity);
		dateFormat = new SimpleDateFormat("dd.MM.yy", Locale.getDefault());
		timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		dateTimeFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale.getDefault());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		InfoViewHolder h;
		Info info = infos.get(position);

		// A null row means there is no view to recycle, so the layout is inflated and its children
		// looked up once; a recycled row already carries its holder in the tag.
		if(row == null){
			row = inflater.inflate(R.layout.ui_traffic_info_item, null);
			h = new InfoViewHolder();
			h.timeView = row.findViewById(R.id.info_time);
			h.icon = (ImageView) row.findViewById(R.id.info_icon);
			h.title = (TextView) row.findViewById(R.id.info_title);
			h.subtitle = (TextView) row.findViewById(R.id.info_subtitle);
			h.message = (TextView) row.findViewById(R.id.info_message);
			h.startDate = (TextView) row.findViewById(R.id.info_date_start);
			h.endDate = (TextView) row.findViewById(R.id.info_date_end);
			h.startTime = (TextView) row.findViewById(R.id.info_time_start);
			h.endTime = (TextView) row.findViewById(R.id.info_time_end);
			row.setTag(h);
		}else{
			h = (InfoViewHolder) row.getTag();
		}

		h.icon.setImageResource(info.getInternalTypeImageResource());
		h.title.setText(info.getTitle());
		if (info.getSubtitle() != null && info.getSubtitle().length() > 0){
			h.subtitle.setText(info.getSubtitle());
			h.subtitle.setVisibility(View.VISIBLE);
		}else{
			// Without a subtitle, the creation time stands in, as weekday abbreviation, day, month
			// abbreviation, four-digit year and HH:mm.
			h.subtitle.setText(dateTimeFormat.format(info.getCreationtime()));
		}
		if (info.getMessage() != null){
			// The message is read as HTML so markup shows as styling; the plain text is used only
			// if parsing returns null.
			Spanned fromHtml = Html.fromHtml(info.getMessage());
			if (fromHtml != null) {
				h.message.setText(fromHtml, TextView.BufferType.SPANNABLE);
			}else{
				h.message.setText(info.getMessage());
			}
		}else{
			// Cleared so that a recycled row does not keep the previous record's message.
			h.message.setText(null);
		}

		if (info.hasTime()){
			h.timeView.setVisibility(View.VISIBLE);
			Date start = info.getStart();
			// Start and end are hidden independently, so a record with only an end still shows its
			// end date and time.
			if (start != null){
				h.startDate.setText(dateFormat.format(start));
				h.startTime.setText(timeFormat.format(start));
				h.startDate.setVisibility(View.VISIBLE);
				h.startTime.setVisibility(View.VISIBLE);
			}else{
				h.startTime.setVisibility(View.GONE);
				h.startDate.setVisibility(View.GONE);
			}

			Date end = info.getEnd();
			if (end != null){
				h.endDate.setText(dateFormat.format(end));
				h.endTime.setText(timeFormat.format(end));
				h.endDate.setVisibility(View.VISIBLE);
				h.endTime.setVisibility(View.VISIBLE);
			}else{
				h.endDate.setVisibility(View.GONE);
				h.endTime.setVisibility(View.GONE);
			}

		}else{
			h.timeView.setVisibility(View.GONE);
		}

		return row;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	static final class InfoViewHolder {
		public ImageView	icon;
		public TextView		title;
		public TextView		subtitle;
		public TextView		message;
		public TextView 	startDate;
		public TextView 	startTime;
		public TextView 	endDate;
		public TextView 	endTime;
		public View 		timeView;
	}
}
