/*
 * Base view model that holds one activity, the app's Application instance taken from it, and a
 * root view. setView stores the view before calling the subclass's initView, so getView already
 * works inside initView. The resume, attach, pause and detach hooks do nothing unless a subclass
 * overrides them.
 */
package at.valtetia.app.viewmodel;

import android.os.Bundle;
import android.view.View;

import at.valtetia.app.Application;
import at.valtetia.app.activities.AActivity;

public abstract class BaseViewModel<T extends AActivity> {

    protected Application mApplication;

    protected T mActivity;

    protected View mView;

    public BaseViewModel(T activity) {
        mActivity = activity;
        this.mApplication = (Application) mActivity.getApplication();
    }

    public final void setView(View view)
    {
        setView(view, null);
    }

    public void setView(View view, Bundle savedInstanceState)
    {
        this.mView = view;
        this.initView(view, savedInstanceState);
    }

    protected abstract void initView(View view, Bundle savedInstanceState);

    public T getActivity() {
        return mActivity;
    }

    public View getView() {
        return this.mView;
    }

    public void onResume() {
    }

    public void onAttach() {
    }

    public void onPause() {
    }

    public void onDetach() {
    }
}
