/*
 * Serves as the base for the app's screen fragments. onCreate caches the host activity, the
 * application, a DepartureManager taken from the application and the activity's DialogController.
 * onCreateView inflates the subclass layout with Binder, binds it to the subclass view model and
 * hands that model the saved state. Pause, resume, attach and detach are forwarded to the view
 * model whenever getViewModel returns non-null.
 */
package at.valtetia.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import at.valtetia.app.Application;
import at.valtetia.app.activities.AActivity;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.controllers.DialogController;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.valtetia.common.app.ValteTiaFragment;

import gueei.binding.Binder;

public abstract class AFragment extends ValteTiaFragment {
  protected AActivity       activity;
  protected Application      application;
  protected View             rootView;
  protected DepartureManager navigation;
  protected DialogController components;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // Subclasses read these fields, so they must call super.onCreate before using them; the casts
    // throw if the host is not an AActivity.
    activity = (AActivity)getActivity();
    application = (at.valtetia.app.Application)activity.getApplication();
    navigation = application.locationTracker;
    components = activity.getDialogController();
  }

  protected abstract int getLayoutResId();

  public abstract BaseViewModel getViewModel();

  public abstract int getIconResId();

  public abstract int getTitleResId();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    BaseViewModel vm = getViewModel();
    if (vm == null) {
      application.handleMissingViewModel(activity);

      Log.e("DEBUG", "BaseViewModel:" + getViewModel() + " " + getString(getTitleResId()));
      return null;
    }

    // A layout id of 0 skips inflation and returns rootView as it is, which is null if it was
    // never set.
    if(0 != getLayoutResId()) {
      Log.e("DEBUG", "BaseViewModel:" + getViewModel() + " " + getString(getTitleResId()));

      View inflatedView = Binder.inflateView(getActivity(), getLayoutResId(), null, false);

      rootView = Binder.bindView(getActivity(), inflatedView, vm);
      vm.setView(rootView, savedState);
    }
    return rootView;
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    return null;
  }

  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    if(null != getViewModel()) {
      getViewModel().onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if(null != getViewModel()) {
      getViewModel().onResume();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Android calls onAttach before onCreate, so a subclass that builds its view model in onCreate
    // has none yet and nothing is forwarded here.
    if(null != getViewModel()) {
      getViewModel().onAttach();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if(null != getViewModel()) {
      getViewModel().onDetach();
    }
  }

}
