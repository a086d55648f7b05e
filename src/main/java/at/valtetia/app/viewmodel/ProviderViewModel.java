/*
 * Shows the providers marked visible in a list and makes the tapped one the app's provider.
 * initView sets the action bar subtitle from the application's current provider, or shows a hint
 * dialog when none is set yet. It then keeps only the providers whose visible flag is true, hands
 * that list to updateProviderDistances and binds it to the list view. A tap stores the provider as
 * the selection and calls saveProvider, which selects it through the activity and tracks a change
 * event when it differs from the current one, or only shows a toast when it is the same.
 */
package at.valtetia.app.viewmodel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import at.valtetia.app.adapters.ProviderListAdapter;
import at.valtetia.app.activities.ProviderActivity;
import at.valtetia.app.controllers.DialogController;
import at.valtetia.app.database.beans.Provider;
import at.valtetia.common.app.analytics.AnalyticsTracker;
import at.valtetia.common.dialog.BaseDialog;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.List;

public class ProviderViewModel extends BaseViewModel<ProviderActivity> {

    /**
     * The application's full provider list, read once in initView.
     */
    private List<Provider> mProviderAll;

    /**
     * Stays null when the application has no provider list, and then no adapter is attached.
     * Because it backs the adapter, a list position indexes straight into it.
     */
    private ArrayList<Provider> mProviderVisible = null;

    private ListView mListView;

    private ProviderListAdapter mListAdapter;

    /**
     * Set only by a list tap and null until then.
     */
    private Provider mSelectedProvider;


    public ProviderViewModel(ProviderActivity activity) {
        super(activity);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        //if the has no provider show message, else show provider name as action bar subtitle
        Provider mProvider = mApplication.provider;
        // An existing provider is shown as the subtitle "<already-set text>: <name>".
        if (mProvider != null) {
            getActivity().getSupportActionBar().setSubtitle(getActivity().getString(R.string.provider_toast_already_set) + ": " + mProvider.getName());
        } else {
            //show hint for new user
            getActivity().getSupportActionBar().setSubtitle(getActivity().getString(R.string.dialog_hint_provider_title));

            DialogController mDialogController = getActivity().getDialogController();

            // The dialog is built on the dialog controller's activity rather than on this view
            // model's activity reference.
            BaseDialog dialog = new BaseDialog(mDialogController.activity);

            dialog.setTitle(mDialogController.activity.getString(R.string.dialog_hint_provider_title));
            dialog.setMessage(mDialogController.activity.getString(R.string.dialog_hint_provider_message));
            dialog.setIconResource(R.drawable.ic_dialog_info);
            dialog.addOkButton();
            dialog.show();
        }


        mProviderAll = mApplication.providers;


        //build list of visible providers
        if (mProviderAll != null) {
            mProviderVisible = new ArrayList<Provider>();
            for (int i = 0; i < mProviderAll.size(); i++) {
                final Provider _provider = mProviderAll.get(i);
                if (_provider != null) {
                    final Boolean visible = _provider.getVisible();
                    if (visible != null) {
                        if (visible.booleanValue() == true) {
                            mProviderVisible.add(_provider);
                        }
                    }
                }
            }
        }

        // Runs before the adapter is created, with a list that is null when the application has no
        // providers.
        mApplication.updateProviderDistances(mProviderVisible);


        mListView = (ListView) getView().findViewById(R.id.main_list);

        if (mProviderVisible != null) {
            mListAdapter = new ProviderListAdapter(mProviderVisible, getActivity());
            mListView.setAdapter(mListAdapter);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The position indexes mProviderVisible because that list backs the adapter.
                mSelectedProvider = mProviderVisible.get(pos);
                saveProvider();
            }
        });
    }

    /**
     * save
     */
    public void saveProvider() {
        // Does nothing before a provider has been tapped.
        if (mSelectedProvider != null) {
            //set provider
            if (mApplication.provider == null) //if mApplication has no provider set it
            {
                getActivity().selectProvider(mSelectedProvider);
            } else {
                //has other provider?
                if (!mApplication.provider.equals(mSelectedProvider)) {
                    //add tag
                    Properties eventProperties = new Properties();
                    eventProperties.putValue("screen name", "provider");
                    eventProperties.putValue("category", "menu");
                    mApplication.getTracker().track(mActivity, "data provider changed", eventProperties);

                    getActivity().selectProvider(mSelectedProvider);
                } else {
                    //only show toast
                    Toast.makeText(getActivity(), getActivity().getString(R.string.provider_toast_already_set), Toast.LENGTH_SHORT).show();
                }
            }

            mApplication.getTracker();
            // Runs in every branch, including the same-provider toast. The name is lowercased, so
            // "Foo" is stored as "foo".
            AnalyticsTracker.setProviderName(mApplication, mSelectedProvider.getName().toLowerCase());
        }
    }

    /**
     * Only valid after a tap has set mSelectedProvider.
     */
    public Integer getSelectedProviderId() {
        return mSelectedProvider.getId();
    }

    public Provider getSelectedProvider() {
        return mSelectedProvider;
    }
}
