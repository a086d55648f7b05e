/*
 * Base adapter for lists of Comparable items, kept in two lists: sourceItems as handed in, and
 * displayedItems as produced by the subclass's loadItems. Each notifyDataSetChanged rebuilds
 * displayedItems from loadItems, sorts it by natural order, notifies the list and then runs
 * dataChangedCallback. Until the first such call, nothing is shown. The adapter also attaches
 * scroll and long-click listeners to whichever list type it was built with. A long click on a
 * ListViewFlipper row opens its sub-actions, and any scroll-state change closes the one open
 * flipper again.
 */
package at.valtetia.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import at.valtetia.app.view.ListViewFlipper;
import at.valtetia.common.view.listview.PullToRefreshListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("DefaultLocale")
public abstract class SortableAdapter<T extends Comparable<T>> extends BaseAdapter implements Filterable, ListAdapter
{
	/**
	 * Runs after every refresh, once the list has been notified.
	 */
	public Runnable dataChangedCallback = null;
	
	/**
	 * -1 means no limit; any other value caps getCount. For example, maxCount 5 with 8 items shows
	 * 5 rows.
	 */
	int maxCount = -1;
	// items taken from source
	protected List<T> sourceItems;
	// items filtered for display
	protected List<T> displayedItems;
	protected LayoutInflater inflater;
	protected ListView listView;
	private PullToRefreshListView pullToRefreshListView;
	protected Context context;
	/**
	 * The only row whose sub-actions are tracked as open; each new long click closes it first.
	 */
	private ListViewFlipper openFlipper;
	private Vibrator vibrator;

	public SortableAdapter(List<T> items, ListView listView, Context context)
	{
		this.sourceItems = items;
		this.displayedItems = null;
		this.listView = listView;

		this.context = context;
		vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
		inflater = LayoutInflater.from(context);
		registerListeners();
	}

	public SortableAdapter(List<T> items, PullToRefreshListView listView, Context context)
	{
		this.sourceItems = items;
		this.displayedItems = null;
		this.pullToRefreshListView = listView;

		this.context = context;
		vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
		inflater = LayoutInflater.from(context);
		registerListeners();
	}
	
	/**
	 * Each constructor sets only one of listView and pullToRefreshListView, and only the non-null
	 * one gets listeners.
	 */
	private void registerListeners()
	{
		if(listView != null)
		{
			listView.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				public final void onScrollStateChanged(AbsListView view, int scrollState)
				{
					hideSubActions();
				}
				
				public final void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
				{
					
				}
			});
		
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public final boolean onItemLongClick(AdapterView<?> arg0, View v, int arg2, long arg3)
				{
					return handleLongClick(v);
				}
			});
		}

		if(pullToRefreshListView != null)
		{
			pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				public final void onScrollStateChanged(AbsListView view, int scrollState)
				{
					hideSubActions();
				}
				
				public final void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
				{
					
				}
			});
			
			pullToRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public final boolean onItemLongClick(AdapterView<?> arg0, View v, int arg2, long arg3)
				{
					return handleLongClick(v);
				}
			});
		}
	}
	
	/**
	 * A null displayedItems, as before the first refresh, counts as zero rows.
	 */
	public int getCount()
	{
		if(displayedItems == null)
			return 0;
		if(maxCount == -1)
			return displayedItems.size();
		if(displayedItems.size() > maxCount)
			return maxCount;
		return displayedItems.size();
	}
	
	public Object getItem(int position)
	{
		return getItemAt(position);
	}
	
	/**
	 * Out-of-range positions and a null list give null instead of throwing.
	 */
	public final T getItemAt(int position)
	{
		if(displayedItems != null && position >= 0 && position < displayedItems.size())
			return displayedItems.get(position);
		return null;
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public final void hideSubActions()
	{
		if(openFlipper != null)
		{
			// openFlipper is cleared only after a successful toggle. A flipper that is already
			// closed stays referenced.
			if(openFlipper.isSubActions())
			{
				try
				{
					openFlipper.toggleSubActions();
					openFlipper = null;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		// The order matters. The reload replaces the list, sorting must follow it, and the base
		// notify comes after both so views read the sorted data.
		displayedItems = loadItems();
		sortItems();
		
		super.notifyDataSetChanged();
		
		if(dataChangedCallback != null)
		{
			dataChangedCallback.run();
		}
	}
	
	protected abstract List<T> loadItems();
	
	protected void sortItems()
	{
		try
		{
			// Sorts in place by compareTo. An exception, for example from a null element or a null
			// list, is printed and the refresh goes on.
			Collections.sort(displayedItems, new Comparator<T>()
			{
				public int compare(T o1, T o2)
				{
					return o1.compareTo(o2);
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Delegates to the subclass's Filter; Filter.filter runs the filtering asynchronously.
	 */
	public void applyFilter(String s)
	{
		getFilter().filter(s);
	}
	
	public final boolean handleLongClick(View view)
	{
		// Returning true consumes the long click. For views other than flippers it stays false, so
		// the list handles the long click normally.
		boolean result = false;
		
		// Closing the previously open flipper first keeps at most one row in sub-action mode.
		hideSubActions();
		
		if(view != null)
		{
			if(view instanceof ListViewFlipper)
			{
				result = true;
				if(vibrator != null)
				{
					vibrator.vibrate(50);
				}
				view.setSoundEffectsEnabled(true);
				view.playSoundEffect(SoundEffectConstants.CLICK);
				
				ListViewFlipper v = (ListViewFlipper) view;
				
				try
				{
					v.toggleSubActions();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// On failure, openFlipper is not updated.
					return false;
				}
				openFlipper = v;
			}
		}
		
		return result;
	}
	
	public final boolean removeItem(T item)
	{
		boolean returnValue = false;
		
		// The removal survives the refresh only if loadItems leaves the item out, because
		// notifyDataSetChanged replaces displayedItems with a fresh list.
		if(displayedItems.remove(item))
		{
			notifyDataSetChanged();
			returnValue = true;
		}
		
		return returnValue;
	}
	
	/**
	 * Does not refresh. The new items take effect only when the next notifyDataSetChanged calls
	 * loadItems.
	 */
	public void setItems(List<T> items)
	{
		this.sourceItems = items;
	}
}
