/*
 * Shows a network plan image in a web view, with zoom commands and a dialog for choosing among
 * several plans. Plan file names come from the provider as one semicolon-separated string; at
 * construction they are turned into display names and download URLs. Loading a plan checks the
 * network, logs an analytics screen, shows a loading dialog and loads the URL. The dialog is
 * dismissed when the page finishes or fails. The constructor also selects pager item 1 when a
 * pager controller exists.
 */
package at.valtetia.app.viewmodel;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Toast;

import at.valtetia.app.AppSettings;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.adapters.ImageListAdapter;
import at.valtetia.app.controllers.DialogController;
import at.valtetia.app.database.beans.Provider;
import at.valtetia.common.dialog.ListDialog;
import at.valtetia.common.util.Compat;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

import gueei.binding.Command;

public class LineMapViewModel extends BaseViewModel<MainActivity> {

	private DialogController mDialogManager;

	// map related
	private Provider mProvider;
	private String[] mPlanNames;
	private String[] mPlanUrls;

	// webview related
	private WebView mWebView;
	private WebSettings mWebViewSettings;

	public Command btnZoomIn;
	public Command btnZoomOut;

	public LineMapViewModel(MainActivity activity) {
		super(activity);

		mDialogManager = mActivity.getDialogController();

		if (mActivity.pagerController != null)
			mActivity.pagerController.selectItem(1);

		initButtons();
		initProvider();
	}

	private void initProvider() {
		this.mProvider = mApplication.provider;

		String plans = mProvider.getPlan();
		if (plans != null && plans.length() != 0 && !plans.equalsIgnoreCase("")) {

			// Names and URLs are split from the same string, so index i refers to the same plan in
			// both arrays.
			String[] names = plans.split(";");
			String[] urls = plans.split(";");

			// For example, "city_centre.png;night.jpg" gives URLs made of the plan base plus each
			// file name, and the names "CITY CENTRE" and "NIGHT". replace removes an extension
			// text wherever it occurs, not only at the end.
			for (int i = 0; i < names.length; i++) {
				urls[i] = AppSettings.getPlanUrl() + urls[i];
				names[i] = names[i].replace(".png", "");
				names[i] = names[i].replace(".jpg", "");
				names[i] = names[i].replace(".gif", "");

				names[i] = names[i].replace("_", " ");
				names[i] = names[i].toUpperCase();
			}

			mPlanNames = names;
			mPlanUrls = urls;
		}
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		initWebView();
		initContent();
	}

	private void initContent() {

		// Always starts with the first plan. With no parsed plans the arrays are null, and the
		// lookup throws into loadPlan's catch, which only dismisses the loading dialog.
		loadPlan(0);
	}

	private void initWebView() {
		mWebView = (WebView) getView().findViewById(R.id.map_plan_webview);

		mWebViewSettings = mWebView.getSettings();
		mWebViewSettings.setBuiltInZoomControls(true);
		// setDisplayZoomControls exists only from Honeycomb on. Built-in zoom stays enabled, so
		// pinch zoom works while the on-screen controls are hidden.
		if (Compat.isHoneycombOrLater()) {
			mWebViewSettings.setDisplayZoomControls(false);
		}
		mWebViewSettings.setUseWideViewPort(true);
		mWebViewSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		mWebViewSettings.setSupportZoom(true);
		mWebViewSettings.setLoadWithOverviewMode(true);
	}

	private void initButtons() {

		btnZoomIn = new Command() {

			@Override
			public void Invoke(View arg0, Object... arg1) {
				mWebView.zoomIn();
			}
		};

		btnZoomOut = new Command() {

			@Override
			public void Invoke(View arg0, Object... arg1) {
				mWebView.zoomOut();
			}
		};
	}

	private void loadPlan(final int _planNr) {

		try {
			// Without a network only the no-network dialog is shown, and the current page is left
			// as it is.
			if(!this.mActivity.getDepartureManager().isNetworkAvailable()){
				mDialogManager.showNoNetworkDialog();
			}
			else{	
				//segment event
				Properties values = new Properties();
		       	values.putValue("network plan name", mPlanNames[_planNr]);
		       	 mApplication.getTracker().trackScreen(mActivity, "station network plan",values);
				
				// zeige progress dialog
				mDialogManager.showLoadingDialog();
	
				String planURL = mPlanUrls[_planNr];
				mWebView.loadUrl(planURL);
	
				// The client is replaced on every load and captures _planNr, so the subtitle set
				// on completion names the plan that was requested.
				mWebView.setWebViewClient(new WebViewClient() {
	
					@Override
					public void onPageFinished(WebView view, String url) {
						mDialogManager.dismissLoadingDialog();
	
						mActivity.getSupportActionBar().setSubtitle(
								mPlanNames[_planNr]);
					}
	
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						mDialogManager.dismissLoadingDialog();
	
						Toast.makeText(mActivity,
								mActivity.getString(R.string.map_plan_fail),
								Toast.LENGTH_LONG).show();
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			mDialogManager.dismissLoadingDialog();
		}
	}

	public boolean areMorePlansAvailable() {
		// True only when at least two plans were parsed.
		if (mPlanNames != null && mPlanNames.length > 1)
			return true;
		return false;
	}

	public void showPlanChooserDialog() {

		final ListDialog builder = new ListDialog(mActivity);
		builder.listView.setSelector(mActivity.getResources().getDrawable(
				android.R.color.transparent));

		builder.setTitle(mActivity.getString(R.string.map_plan_choose));
		builder.setIconResource(R.drawable.ic_dialog_info);

		ImageListAdapter adapter = new ImageListAdapter(mActivity, mPlanNames,
				null);
		
		builder.setAdapter(adapter);

		builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				Properties values = new Properties();
		       	 values.putValue("screen name", "station network plan");
		       	 values.putValue("category", "menu");
		       	 mApplication.getTracker().trackEvent(mActivity, "station network plan change done",values);
				
				builder.dismiss();
				
				// The clicked row position maps directly to the plan index, because the adapter is
				// built from mPlanNames in order.
				loadPlan(position);
			}
		});

		builder.show();
	}

	public String getPlanName() {

		return mPlanNames[0];
	}
}
