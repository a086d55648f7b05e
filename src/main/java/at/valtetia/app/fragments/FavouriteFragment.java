/*
 * Hosts the favourites pager. onCreate builds a FavouritePagerAdapter on the activity's support
 * FragmentManager, and onCreateView inflates the layout once and wires the pager to that adapter,
 * with this class as page listener. Each page selection and each resume updates the activity's
 * pageSelection and asks a station or route page to send its tracking event. Resume and pause are
 * passed on to every non-null fragment the adapter returns. No view model is used, so the base
 * class's binding and forwarding do nothing.
 */
package at.valtetia.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.valtetia.app.adapters.FavouritePagerAdapter;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.view.pager.ValteTiaViewPager;
import at.valtetia.app.view.pager.ViewPager;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.nextstop.mannheim.R;

public class FavouriteFragment extends AFragment implements ViewPager.OnPageChangeListener {
  private View                   fragmentView;
  private ValteTiaViewPager pager;
  private FavouritePagerAdapter  pagerAdapter;
  private MainActivity           mainActivity;
  private DepartureManager menuNavigation;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    mainActivity = (MainActivity)getActivity();
    menuNavigation = mainActivity.getDepartureManager();
    pagerAdapter = new FavouritePagerAdapter(mainActivity.getSupportFragmentManager(), mainActivity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is built only on the first call, and later calls return the same cached view with
    // its pager and adapter.
    if(fragmentView == null) {
      fragmentView = inflater.inflate(R.layout.fragment_favourites, container, false);

      if(fragmentView != null) {
        pager = (ValteTiaViewPager)fragmentView.findViewById(R.id.pager);
        pager.setOnPageChangeListener(this);
        pager.setOffscreenPageLimit(2);
        pager.setPageMargin(0);
        pager.setAdapter(pagerAdapter);
        pager.setVisibility(View.VISIBLE);
        // Opens on page index 1, the second page.
        pager.setCurrentItem(1);
      }
    } else {
      // A reused view may still sit in its old container, and it must be removed before the
      // framework can attach it again. A view with no parent makes getParent return null, and the
      // catch absorbs the resulting exception.
      try {
        ((ViewGroup)fragmentView.getParent()).removeView(fragmentView);
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    return fragmentView;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Replays the selection handling for the page shown now, so pageSelection and tracking run on
    // every resume, not only when the user swipes.
    onPageSelected(pager.getCurrentItem());

    // resume fragments in pager
    if(pagerAdapter != null) {
      for(int i = 0; i < pagerAdapter.getCount(); i++) {
        if(pagerAdapter.createFragment(i) != null) {
          pagerAdapter.createFragment(i).onResume();
        }
      }
    }

  }

  @Override
  public void onPause() {
    super.onPause();

    if(pagerAdapter != null) {
      for(int i = 0; i < pagerAdapter.getCount(); i++) {
        if(pagerAdapter.createFragment(i) != null) {
          pagerAdapter.createFragment(i).onPause();
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    mainActivity.pageSelection.select(position);

    Fragment frag = pagerAdapter.createFragment(position);

    // Only the two favourite page types track; any other fragment at this position is left alone.
    if(pagerAdapter.createFragment(position) instanceof FavouriteStationFragment) {
      ((FavouriteStationFragment)frag).trackResults();
    } else if(pagerAdapter.createFragment(position) instanceof FavouriteRouteFragment) {
      ((FavouriteRouteFragment)frag).trackResults();
    }
  }

  @Override
  public final BaseViewModel getViewModel() {
    // Returning null here and a layout id of 0 below disables the base class's binding and
    // forwarding, since onCreateView builds the view itself.
    return null;
  }

  @Override
  protected final int getLayoutResId() {
    return 0;
  }

  @Override
  public final int getIconResId() {
    return R.drawable.ic_menu_fav_full;
  }

  @Override
  public final int getTitleResId() {
    return R.string.frag_fav;
  }

}
