/*
 * Pager adapter that leaves fragment creation to subclasses through createFragment. It records
 * each created fragment by position until the pager destroys it. getItemPosition keeps fragment
 * pages across a data change and forces every other item to be recreated.
 */
package at.valtetia.common.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class CachingFragmentAdapter extends FragmentStatePagerAdapter {

	private final Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	private final Context               context;

	public CachingFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = createFragment(position);
		fragments.put(position, fragment);
		return fragment;
	}
	
	public abstract Fragment createFragment(int position);
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		fragments.remove(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// fragments keep their position, anything else is recreated
		if (object == null) {
			// -2 is PagerAdapter.POSITION_NONE and -1 is POSITION_UNCHANGED, so
			// notifyDataSetChanged removes only non-fragment items.
			return -2;
		}
		if (object instanceof Fragment) {
			return -1;
		} else {
			return -2;
		}
	}
}
