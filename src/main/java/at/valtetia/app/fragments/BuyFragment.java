/*
 * Shows the buy screen. onCreate builds a BuyViewModel once the base class has cached the
 * activity, and the base class inflates fragment_buy and binds it to that model.
 */
package at.valtetia.app.fragments;

import android.os.Bundle;

import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.valtetia.app.viewmodel.BuyViewModel;
import at.nextstop.mannheim.R;

public class BuyFragment extends AFragment {
  private BuyViewModel viewModel;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // The cast requires the host to be a MainActivity.
    viewModel = new BuyViewModel((MainActivity)activity);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public final BaseViewModel<MainActivity> getViewModel() {
    return viewModel;
  }

  @Override
  protected final int getLayoutResId() {
    return R.layout.fragment_buy;
  }

  @Override
  public final int getIconResId() {
    return R.drawable.ic_menu_google_play_store;
  }

  @Override
  public final int getTitleResId() {
    return R.string.drawer_cat_go_pro;
  }
}
