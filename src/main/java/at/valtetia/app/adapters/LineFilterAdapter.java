/*
 * Lists a station's lines for a line-filter dialog, one checkbox per line. A header holds a
 * select-all checkbox and a spinner for departure sorting. A checked box means the line is not in
 * the LineFilter: checking calls removeLine, unchecking calls addLine, and each row's state is
 * read back through isLineFiltered. The header checkbox applies the same change to every line on a
 * background thread, then refreshes the rows on the UI thread. The spinner writes the sort mode to
 * AppSettings.sortDepartures, with mode values in reverse order of the spinner positions.
 */
package at.valtetia.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import at.valtetia.app.database.beans.LineFilter;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.Line;
import at.valtetia.app.preferences.AppSettings;
import at.nextstop.mannheim.R;

import java.util.List;

public final class LineFilterAdapter extends BaseAdapter implements ListAdapter
{
	Activity activity;
	/**
	 * Taken from the station once. The header's background thread iterates this same list, so it
	 * is read from two threads.
	 */
	List<Line> lines;
	LineFilter lineFilter;
	private LayoutInflater inflater;
	private CheckBox headerCheckBox;

	public LineFilterAdapter(Activity activity, ListView listView, LineFilter filter, Station station)
	{
		super();
		this.activity = activity;
		lines = station.getLines();
		this.lineFilter = filter;
		inflater = LayoutInflater.from(activity);
		
		View header = inflater.inflate(R.layout.dialog_line_filter_header, null);
		
		// Added as a non-selectable header, so it scrolls with the rows but never produces item
		// clicks.
		listView.addHeaderView(header, null, false);
		
		headerCheckBox = (CheckBox)header.findViewById(R.id.list_dialog_checkbox);
		headerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public final void onCheckedChanged(CompoundButton arg0, final boolean isChecked)
			{
				// Loops over all lines off the UI thread, then posts notifyDataSetChanged back
				// with runOnUiThread because adapter refreshes belong on the UI thread. After the
				// refresh, getView re-reads each line's filtered state.
				Thread thread = new Thread()
				{
					@Override
					public final void run()
					{
						for(int i=0; i<lines.size(); i++)
						{
							Line l = lines.get(i);
							if(isChecked)
							{
								lineFilter.removeLine(l);
							}
							else
							{
								lineFilter.addLine(l);
							}
						}
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public final void run()
							{
								notifyDataSetChanged();
							}
						});
					}
				};
				thread.start();
			}
		});

		// Tapping anywhere on the header toggles the checkbox, which runs the listener above.
		header.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public final void onClick(View arg0)
			{
				headerCheckBox.setChecked(!headerCheckBox.isChecked());
			}
		});
		
		Spinner spinner = (Spinner) header.findViewById(R.id.dialog_spinner_sort_type);
		// The initial selection mirrors the mapping in onItemSelected: mode 2 is position 0, mode
		// 1 is position 1 and mode 0 is position 2. If none of the checks holds, the spinner keeps
		// its layout default.
		if(AppSettings.isSortDeparturesMode2())
		{
			spinner.setSelection(0);
		}
		else if(AppSettings.isSortDeparturesMode1())
		{
			spinner.setSelection(1);
		}
		else if(AppSettings.isSortDeparturesMode0())
		{
			spinner.setSelection(2);
		}
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			
			@Override
			public final void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// Positions map to reversed mode values: position 0 stores 2, position 1 stores 1
				// and position 2 stores 0. Unknown positions fall back to 2.
				switch(position)
				{
					case 0: 
						AppSettings.sortDepartures.set(2);
						break;
						
					case 1: 
						AppSettings.sortDepartures.set(1);
						break;
						
					case 2: 
						AppSettings.sortDepartures.set(0);
						break;
						
					default:
						AppSettings.sortDepartures.set(2);
						break;
				}
			}
			
			@Override
			public final void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
		
		// When the filter already holds at least as many lines as the station has, the header
		// starts unchecked, showing that every line is hidden.
		if(this.lineFilter.getNumberOfFilteredLines() >= lines.size())
		{
			headerCheckBox.setChecked(false);
		}
	}
	
	static final class LineViewHolder
	{
		TextView lineName;
		TextView lineDestination;
		
		ImageView icon;
		
		CheckBox checkBox;
		
		LinearLayout layout;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		final LineViewHolder holder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.dialog_line_filter, null);
			holder = new LineViewHolder();
			holder.lineName = (TextView) convertView.findViewById(R.id.list_dialog_linename);
			holder.lineDestination = (TextView) convertView.findViewById(R.id.list_dialog_linedestination);
			holder.icon = (ImageView) convertView.findViewById(R.id.list_dialog_icon);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_dialog_checkbox);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.list_dialog_entry_layout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (LineViewHolder) convertView.getTag();
		}
		
		if(getCount() == 1)
		{
			holder.layout.setBackgroundResource(R.drawable.background_view_rounded_single);
		}
		else if(position == 0)
		{
			holder.layout.setBackgroundResource(R.drawable.background_view_rounded_first);
		}
		else if(position == (getCount() -1))
		{
			holder.layout.setBackgroundResource(R.drawable.background_view_rounded_bottom);
		}
		else
		{
			holder.layout.setBackgroundResource(R.drawable.background_view_rounded_middle_list);
		}
		
		final Line l = lines.get(position);
		holder.lineName.setText(l.lineName);
		holder.lineDestination.setText(l.direction);
		holder.icon.setImageResource(Line.getTypeIcon(l.typeId));
		
		// The listener is replaced before setChecked runs. On a recycled row, the callback fired
		// by setChecked then acts on this row's line, not on the line the view showed before.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public final void onCheckedChanged(CompoundButton arg0, boolean isChecked)
			{
				if(isChecked)
				{
					lineFilter.removeLine(l);
				}
				else
				{
					lineFilter.addLine(l);
				}
			}
		});
		// The checked state is the inverse of isLineFiltered.
		holder.checkBox.setChecked(!lineFilter.isLineFiltered(l));
		
		// Row taps toggle the checkbox, which updates the filter through the listener above.
		holder.layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				holder.checkBox.setChecked(!holder.checkBox.isChecked());
			}
		});
		
		return convertView;
	}
	
	@Override
	public final int getCount()
	{
		if(lines != null)
		{
			return lines.size();
		}
		return 0;
	}
	
	@Override
	public final Object getItem(int position)
	{
		return lines.get(position);
	}
	
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
}
