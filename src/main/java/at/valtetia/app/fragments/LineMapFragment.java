/*
 * Shows the line network plan. onCreate builds a LineMapViewModel and reports a "station network
 * plan" screen with the model's plan name, and the base class inflates fragment_line_map and binds
 * it to that model.
 */
package at.valtetia.app.fragments;

import android.os.Bundle;

import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.valtetia.app.viewmodel.LineMapViewModel;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

public class LineMapFragment extends AFragment {
  public LineMapViewModel viewModel;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);

    viewModel = new LineMapViewModel((MainActivity)getActivity());

    // Tracking happens once per onCreate, not on each resume, and it needs the model built just
    // above for the plan name.
    Properties properties = new Properties();
    properties.putValue("network plan name", viewModel.getPlanName());

    application.getTracker().trackScreen(activity, "station network plan", properties);
  }

  @Override
  public final BaseViewModel getViewModel() {
    return viewModel;
  }

  @Override
  protected final int getLayoutResId() {
    return R.layout.fragment_line_map;
  }

  @Override
  public final int getIconResId() {
    return R.drawable.ic_menu_line_plan;
  }

  @Override
  public final int getTitleResId() {
    return R.string.frag_line_plan;
  }

}
