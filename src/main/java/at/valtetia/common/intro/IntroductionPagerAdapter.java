/*
 * Supplies the pager with one IntroductionFragment per view model, in list order, so the page
 * count always equals the list size.
 */
package at.valtetia.common.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class IntroductionPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<IntroductionViewModel> viewModels;

    /**
     * Pager adapter for the introduction activity.
     */
    public IntroductionPagerAdapter(final FragmentManager fm, final ArrayList<IntroductionViewModel> viewModels) {
        super(fm);
        // The list is kept as given, not copied.
        this.viewModels = viewModels;
    }

    @Override
    public final Fragment getItem(final int position) {
        // FragmentPagerAdapter calls this only when it has no fragment yet for the position, and
        // each call builds a fresh fragment from the model at that index.
        return (IntroductionFragment.newInstance(this.viewModels.get(position)));
    }

    @Override
    public final int getCount() {
        return this.viewModels.size();
    }
}
