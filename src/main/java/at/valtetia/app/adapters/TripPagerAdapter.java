/*
 * Pages a trip screen with fixed fragment instances: the constructor creates the trip and stations
 * fragments and, when showMap is set, a map fragment, and createFragment, getFragment and getCount
 * all read that same vector. Page titles come from each fragment's title resource, upper-cased in
 * the default locale.
 */
package at.valtetia.app.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import at.valtetia.app.fragments.AFragment;
import at.valtetia.app.fragments.MapFragment;
import at.valtetia.app.fragments.StationsFragment;
import at.valtetia.app.fragments.TripFragment;
import at.valtetia.common.view.CachingFragmentAdapter;

import java.util.Vector;

public final class TripPagerAdapter extends CachingFragmentAdapter {
	private boolean showMap		= false;
	private Vector<AFragment> fragments;
	private final Context	context;

	@Override
	public Fragment createFragment(int pos) {
		return getFragment(pos);
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return getTitle(position);
	}

	public TripPagerAdapter(FragmentManager fragmentManager, Context context, boolean showMap) {
		super(fragmentManager, context);
		this.context = context;
		this.showMap = showMap;
		fragments = new Vector<AFragment>();
		// Adding order fixes the page index: 0 trip, 1 stations, 2 map, matching newFragment.
		fragments.add(newFragment(0));
		fragments.add(newFragment(1));

		if(this.showMap)
			fragments.add(newFragment(2));
	}

	/**
	 * Maps a page index to a new fragment; any index other than 0, 1 or 2 yields null.
	 */
	private static AFragment newFragment(int position) {
		AFragment f = null;

		switch(position) {
		case 0:
			f = new TripFragment();
			break;
		case 1:
			f = new StationsFragment();
			break;
		case 2:
			f = new MapFragment();
			break;
		}

		return f;
	}
	public final AFragment getFragment(int position) {
		// Positions that are negative or past the page count give null instead of an exception.
		if(fragments == null || position < 0 || position >= fragments.size())
			return null;

		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// Two pages, or three with the map.
		return fragments.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public final String getTitle(int pos) {
		AFragment f = getFragment(pos);
		return context.getString(f.getTitleResId()).toUpperCase();
	}
}
