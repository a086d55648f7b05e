/*
 * Supplies a two-page pager of favourites: page 0 holds the route favourites fragment and page 1
 * the station favourites fragment. The page count and the tab titles both read tabTitles, so that
 * array and the switch in createFragment must keep the same order and length.
 */
package at.valtetia.app.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import at.valtetia.app.fragments.AFragment;
import at.valtetia.app.fragments.FavouriteRouteFragment;
import at.valtetia.app.fragments.FavouriteStationFragment;
import at.valtetia.common.view.CachingFragmentAdapter;
import at.nextstop.mannheim.R;

public final class FavouritePagerAdapter extends CachingFragmentAdapter {
	/**
	 * String resource ids of the tab titles, indexed by page position; its length sets getCount.
	 */
	private final int[]		tabTitles		= new int[] {R.string.tab_trip, R.string.tab_stations };
	private FragmentManager	fragmentManager	= null;
	private final Context	context;

	public FavouritePagerAdapter(FragmentManager fm, Context context) {
		super(fm, context);
		this.context = context;
		fragmentManager = fm;
	}

	@Override
	public Fragment createFragment(int pos) {
		AFragment fragment = null;

		switch(pos) {
		case 0:
			fragment = FavouriteRouteFragment.getInstance();
			break;
		case 1:
			fragment = FavouriteStationFragment.getInstance();
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return tabTitles.length;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return context.getResources().getString(tabTitles[position]).toUpperCase();
	}
}
