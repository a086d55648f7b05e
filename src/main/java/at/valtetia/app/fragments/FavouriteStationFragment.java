/*
 * Shows the favourite stations page. onCreate builds a FavStationViewModel, and onCreateView
 * inflates fragment_favourites_stations, binds it to that model and hands the model the view. It
 * then reports a "favorite stations" screen with the model's count. getInstance keeps one instance
 * in a static field, so every caller gets the same fragment.
 */
package at.valtetia.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.valtetia.app.Application;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.valtetia.app.viewmodel.FavStationViewModel;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

import gueei.binding.Binder;

public class FavouriteStationFragment extends AFragment {
  private View                   fragmentView;
  private MainActivity           mainActivity;
  private FavStationViewModel viewModel;
  private static FavouriteStationFragment instance = null;
  private Application mobileApplication;

  public static FavouriteStationFragment getInstance() {
    if(instance == null) {
      instance = new FavouriteStationFragment();
    }
    return instance;
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    initViewModel();
  }

  /**
   * Caches the activity and application that trackResults and the missing-model path use; the cast
   * requires a MainActivity.
   */
  private void initViewModel() {
    mainActivity = (MainActivity)getActivity();
    mobileApplication = (Application)mainActivity.getApplication();
    viewModel = new FavStationViewModel(mainActivity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    fragmentView = Binder.inflateView(getActivity(), R.layout.fragment_favourites_stations, null, false);
    fragmentView = Binder.bindView(getActivity(), fragmentView, viewModel);

    if(viewModel == null) {
      initViewModel();
    }

    if(viewModel != null) {
      viewModel.setView(fragmentView);
    } else {
      Log.e("DEBUG", "Favourite Station Fragment viewmodel is missing");
      mobileApplication.handleMissingViewModel(mainActivity);
    }

    trackResults();

    return fragmentView;
  }

  @Override
  public void onResume() {
    // The base class forwards nothing here because getViewModel returns null, so the model is
    // notified directly on each resume.
    super.onResume();
    if(viewModel != null) {
      viewModel.notifyDataSetChanged();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public final BaseViewModel getViewModel() {
    // Returns null so the base class forwards no lifecycle calls; the model lives in this class's
    // own field. The resource ids of 0 below go unused because onCreateView is overridden.
    return null;
  }

  @Override
  protected final int getLayoutResId() {
    return 0;
  }

  @Override
  public final int getIconResId() {
    return 0;
  }

  @Override
  public final int getTitleResId() {
    return 0;
  }

  /**
   * Sends nothing while the model is null. The "results" value is getCount at call time, so a
   * count of 5 sends results 5.
   */
  public final void trackResults() {
    if(viewModel != null) {
      Properties properties = new Properties();
      properties.putValue("results", viewModel.getCount());

      mobileApplication.getTracker().trackScreen(mainActivity, "favorite stations", properties);
    }
  }

}
