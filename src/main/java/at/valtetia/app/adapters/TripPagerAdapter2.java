/*
 * Supplies the pages of a trip view pager: a route detail page, followed by a route map page when
 * the map is enabled. Both fragments are created once in the constructor and kept in a list.
 * createFragment, getFragment and the page titles all use those same instances, and getCount is
 * the size of that list, so it is one or two.
 */
package at.valtetia.app.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import at.valtetia.app.fragments.AFragment;
import at.valtetia.app.fragments.MapFragment;
import at.valtetia.app.fragments.RouteDetailFragment;
import at.valtetia.common.view.CachingFragmentAdapter;

import java.util.Vector;

public final class TripPagerAdapter2 extends CachingFragmentAdapter {

    private final Context context;

    private boolean showMap = false;

    private Vector<AFragment> fragments;
    
    public TripPagerAdapter2(FragmentManager fragmentManager, Context context, boolean showMap) {
        super(fragmentManager, context);
        this.context = context;
        // Must be set before the fragments are built, because newFragment checks it for position
        // 1.
        this.showMap = showMap;

        fragments = new Vector<AFragment>();
        fragments.add(newFragment(0));
        if (this.showMap) {
            fragments.add(newFragment(1));
        }
    }

    /**
     * Returns null for any position other than 0, and for position 1 when the map is disabled.
     */
    private AFragment newFragment(int position) {
        AFragment fragment = null;
        switch (position) {
        case 0:
        	fragment = new RouteDetailFragment();
            break;
        case 1:
        	if (showMap) {
        		fragment = new MapFragment(MapFragment.MAP_TYPE.ROUTE);
        	}
        	break;
        }
        return fragment;
    }
    
    /**
     * Out-of-range positions give null instead of throwing.
     */
    public final AFragment getFragment(int position) {
        if (fragments != null && position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        } else {
            return null;
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        AFragment fragment = getFragment(position);
        // The position must be below getCount, because the fragment's title resource is read
        // without a null check.
        return context.getString(fragment.getTitleResId()).toUpperCase();
    }

    @Override
    public final Fragment createFragment(int position) {
        return getFragment(position);
    }
    
    @Override
    public final int getCount() {
        return fragments.size();
    }
    
    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
