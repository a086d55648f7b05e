/*
 * Shows a string array as the rows of a rounded list dialog, each row with an optional icon taken
 * from a parallel array of drawable ids. The constructor decodes each icon into a bitmap array
 * once. An entry whose id matches an earlier one, as found by findDuplicateImageIndex, shares that
 * bitmap. getView only binds the prepared bitmaps, and it picks each row's background by position
 * so the rows form one rounded block.
 */
package at.valtetia.app.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import at.nextstop.mannheim.R;

// list of labels with optional icons
public final class ImageListAdapter extends BaseAdapter implements ListAdapter
{
	private Activity activity;
	private LayoutInflater inflater;
	private String [] labels;
	/**
	 * Parallel to labels by index. If it is null, no bitmaps are made and every row hides its
	 * icon.
	 */
	private int [] imageIds;
	private Bitmap [] bitmaps;
	
	public ImageListAdapter(Activity activity, String [] labels, int [] imageIds)
	{
		this.activity = activity;
		this.labels = labels;
		this.imageIds = imageIds;
		inflater = LayoutInflater.from(this.activity);
		
		// create bitmaps
		if(this.imageIds != null)
		{
			this.bitmaps = new Bitmap[this.imageIds.length];
			for(int i=0; i<imageIds.length; i++)
			{
				// reuse the bitmap of an earlier entry with the same image id
				int pos = findDuplicateImageIndex(this.imageIds[i], i);
				if(pos != -1)
				{
					this.bitmaps[i] = this.bitmaps[pos];
				}
				else
				{
					this.bitmaps[i] = BitmapFactory.decodeResource(this.activity.getResources(), this.imageIds[i]);
				}
			}
		}
	}
	
	/**
	 * Scans backwards from currentIndex - 1 and returns the first matching index, or -1. For
	 * currentIndex 0 it returns -1 without scanning.
	 */
	private int findDuplicateImageIndex(int imageId, int currentIndex)
	{
		int index = -1;

		if(currentIndex != 0)
		{
			for(int i=currentIndex - 1; i > 0; i--)
			{
				Log.d("DEBUG", "m_imgIDs:"+imageIds.length+" ID:"+i);
				if(imageIds[i] == imageId)
				{
					index = i;
					break;
				}
			}
		}

		return index;
	}
	
	static final class ImageListViewHolder
	{
		TextView message;
		ImageView icon;
		LinearLayout layout;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ImageListViewHolder holder;
		
		// Inflates a row only when there is no recycled view, and caches the looked-up child views
		// in the tag so reused rows skip findViewById.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_dialog, null);
			holder = new ImageListViewHolder();
			holder.message = (TextView) convertView.findViewById(R.id.list_dialog_message);
			holder.icon = (ImageView) convertView.findViewById(R.id.list_dialog_icon);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.list_dialog_layout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ImageListViewHolder) convertView.getTag();
		}

		// A lone row gets the fully rounded shape. Otherwise the first, last and other rows get
		// top, bottom and middle pieces. With 3 rows, positions 0, 2 and 1 get first, bottom and
		// middle.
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
		
		holder.message.setText(labels[position]);
		
		// Bitmaps are indexed by label position, so imageIds needs at least as many entries as
		// labels.
		if(bitmaps != null)
		{
			holder.icon.setImageBitmap(bitmaps[position]);
		}
		else
		{
			holder.icon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * A null label array counts as an empty list.
	 */
	public final int getCount()
	{
		if(labels != null)
		{
			return labels.length;
		}
		return 0;
	}
	
	public final Object getItem(int position)
	{
		return labels[position];
	}
	
	public final long getItemId(int position)
	{
		return position;
	}

}
