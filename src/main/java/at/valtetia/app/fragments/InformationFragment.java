/*
 * Shows traffic information. onCreate builds a TrafficInformationViewModel, the base class
 * inflates fragment_traffic_info and binds it to that model, and each resume reports a "news"
 * screen with the model's count.
 */
package at.valtetia.app.fragments;

import android.os.Bundle;

import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.valtetia.app.viewmodel.TrafficInformationViewModel;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

public class InformationFragment extends AFragment {

  /**
   * Null until onCreate runs; the base class reaches it through getViewModel for binding and
   * lifecycle forwarding.
   */
  public TrafficInformationViewModel viewModel;
  private MainActivity               mainActivity;
  private DepartureManager menuNavigation;

  @Override
  public final BaseViewModel getViewModel() {
    return viewModel;
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    mainActivity = (MainActivity)getActivity();
    menuNavigation = mainActivity.getDepartureManager();
    viewModel = new TrafficInformationViewModel(mainActivity);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Tracks on every resume, not once, so each return to the screen sends another event, with the
    // count taken at that moment.
    Properties properties = new Properties();
    properties.putValue("results", viewModel.getCount());

    application.getTracker().trackScreen(getActivity(), "news", properties);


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
  public void onDetach() {
    super.onDetach();
  }

  @Override
  protected final int getLayoutResId() {
    return R.layout.fragment_traffic_info;
  }

  @Override
  public final int getIconResId() {
    return R.drawable.ic_menu_info_general;
  }

  @Override
  public final int getTitleResId() {
    return R.string.info_title;
  }
}
