/*
 * Binds a mixed list of CategoryItem, FeedbackItem and MenuEntry objects to the drawer's ListView
 * and picks a row layout from each object's type. Only MenuEntry rows are enabled, so headers and
 * the feedback row cannot be checked through the list. Each entry row stores its bound view in
 * MenuEntry.rowView, and MenuController's click listener compares the clicked view against that
 * field to decide what to open. The row at the list's checked position is reported to the
 * MenuDrawer as its active view. Items are read straight from the supplied list, so changes to it
 * need notifyDataSetChanged.
 */
package at.valtetia.app.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.valtetia.menudrawer.MenuDrawer;
import at.nextstop.mannheim.R;

import com.apptentive.android.sdk.module.messagecenter.ApptentiveMessageCenter;

import java.util.List;

public final class MenuAdapter extends BaseAdapter {
	private Activity activity;
	private List<Object> items;
	private LayoutInflater inflater;

	private MenuDrawer drawer;
	private ListView listView;

	public MenuAdapter(Activity activity, MenuDrawer drawer, List<Object> items, ListView listView) {
		this.items = items;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.drawer = drawer;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is rebuilt.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		// every row kind inflates its own layout, so each needs its own view type
		if (item instanceof MenuEntry) {
			return 0;
		}
		// Anything that is neither an entry nor the feedback row (in practice a CategoryItem) maps
		// to 1; every value must stay below getViewTypeCount.
		return item instanceof FeedbackItem ? 2 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is entries, 1 is category headers and 2 is feedback; the list recycles a view
		// only between rows of the same type.
		return 3;
	}

	@Override
	public boolean isEnabled(int position) {
		// The feedback row is disabled here and handles taps through its own click listeners in
		// getView instead.
		return getItem(position) instanceof MenuEntry;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Must be false because header and feedback rows return false from isEnabled.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);

		// Because view types separate the layouts, a non-null convertView here already has the
		// category layout.
		if (item instanceof CategoryItem) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.menu_row_category, parent, false);
			}

			CategoryItem categoryItem = (CategoryItem) item;

			TextView titleTextView = (TextView) convertView.findViewById(R.id.drawer_cat_text);
			titleTextView.setText(categoryItem.title);
		} else if (item instanceof FeedbackItem) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.menu_row_item_feedback, parent, false);
			}
			// Listeners are set again on every bind; both the whole row and its button open the
			// message center for the hosting activity.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApptentiveMessageCenter.show(activity);
				}
			});
			convertView.findViewById(R.id.apptentive_feedback_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApptentiveMessageCenter.show(activity);
				}
			});
		} else {
			// Every item that is neither a category nor feedback is cast to MenuEntry, so any
			// other type in the list would throw ClassCastException.
			MenuEntry menuItem = (MenuEntry) item;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.menu_row_item, parent, false);
			}

			View indicator = convertView.findViewById(R.id.bg_pro_indicator);

			if (menuItem.pro) {
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.GONE);
			}

			TextView titleTextView = (TextView) convertView.findViewById(R.id.drawer_row_text);
			titleTextView.setText(menuItem.title);
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(menuItem.iconRes, 0, 0, 0);
			// Updated on every bind, so the most recently bound view wins; the controller's click
			// matching depends on this being current.
			menuItem.rowView = convertView;

			TextView numberTextView = (TextView) convertView.findViewById(R.id.drawer_row_number);
			// A count of 3 shows "3"; zero or a negative count hides the number view.
			if (menuItem.badgeCount > 0) {
				numberTextView.setText("" + menuItem.badgeCount);
				numberTextView.setVisibility(View.VISIBLE);
			} else {
				numberTextView.setVisibility(View.GONE);
			}

			View bgIndicator = convertView.findViewById(R.id.bg_drawer_indicator);
			// Compares with the list's checked row, which MenuController.selectItem sets before
			// calling notifyDataSetChanged.
			if (position == this.listView.getCheckedItemPosition()) {
				this.drawer.setActiveView(convertView, position);
				bgIndicator.setVisibility(View.VISIBLE);
			} else {
				bgIndicator.setVisibility(View.GONE);
			}
		}

		// Runs for every row kind and tags the view with its list position under the drawer's
		// active-position key.
		convertView.setTag(R.id.mdActiveViewPosition, position);
		return convertView;
	}
}
