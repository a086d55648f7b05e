/*
 * Drives the purchase screen. Three observable flags hide offers the user already owns, commands
 * start the matching in-app purchase or open the pro version's store page, and a background task
 * looks up store prices once. The constructor registers for premium updates, builds the commands,
 * sets the flags and starts the price task. That task caches the queried inventory on the
 * application and appends each found price to its button's label. The button references come from
 * initView, which can only run through setView after construction.
 */
package at.valtetia.app.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import at.valtetia.app.Application;
import at.valtetia.app.AppSettings;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.common.app.analytics.AnalyticsTracker;
import at.valtetia.common.billing.BillingHelper;
import at.valtetia.common.billing.util.Inventory;
import at.valtetia.common.billing.util.SkuDetails;
import at.nextstop.mannheim.R;

import gueei.binding.Command;
import gueei.binding.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyViewModel extends BaseViewModel<MainActivity> implements
		Application.PremiumListener {

	// binded elements
	public final Observable<Boolean> isRemoveAdvertsShown;
	public final Observable<Boolean> isAllFeaturesShown;
	public final Observable<Boolean> isAllinOnePackageShown;

	public Command btnRemoveAds;
	public Command btnAllFeatures;
	public Command btnAllinOnePackage;
	public Command btnPro;

	// view elements
	private View mNextstopProView;
	private Button mBtnAllInOne;
	private Button mBtnRemoveAds;
	private Button mBtnFunctions;

	private BillingHelper mBillingHelper;
	private boolean mPricesUpdated = false;

	private AnalyticsTracker mAnalytics;

	public BuyViewModel(MainActivity activity) {
		super(activity);

		mApplication.addPremiumListener(this);
		this.mAnalytics = mApplication.getTracker();
		this.mBillingHelper = mApplication.billingHelper;

		// Each flag starts false and is set from the application's purchase state in initContent,
		// which runs at the end of the constructor.
		isRemoveAdvertsShown = new Observable<Boolean>(Boolean.class, false);
		isAllFeaturesShown = new Observable<Boolean>(Boolean.class, false);
		isAllinOnePackageShown = new Observable<Boolean>(Boolean.class, false);

		btnRemoveAds = new Command() {

			@Override
			public void Invoke(View arg0, Object... arg1) {
				buyFeatureNoAdvertisment();
			}
		};

		btnAllFeatures = new Command() {

			@Override
			public void Invoke(View arg0, Object... arg1) {
				buyFeatureFunctions();
			}
		};

		btnAllinOnePackage = new Command() {

			@Override
			public void Invoke(View arg0, Object... arg1) {
				buyFeatureAllinOnePackage();
			}
		};

		btnPro = new Command() {

			@Override
			public void Invoke(View arg0, Object... arg1) {
				Application app = mApplication;
				try {
					// open the pro version's store entry
					String proUrl = app.getString(R.string.app_settings_pro_package_id);
					// The activity is started from the application context rather than from an
					// activity, so FLAG_ACTIVITY_NEW_TASK is required.
					app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(proUrl))
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		initContent();

		// start request prices
		if (mRequestPrices != null) {
			mRequestPrices
					.execute(new String[][] { AppSettings.getPremiumFeatures() });
			mRequestPrices = null;
		}
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {

		mBtnAllInOne = (Button) view.findViewById(R.id.btnAllinOne);
		mBtnRemoveAds = (Button) view.findViewById(R.id.btnRemoveAds);
		mBtnFunctions = (Button) view.findViewById(R.id.btnFunctions);
		
		mNextstopProView = view.findViewById(R.id.nextstoppro);
	}

	private void initContent() {
		// Each flag is the negation of an ownership check, so an offer is shown only while its
		// matching condition is false.
		this.isRemoveAdvertsShown.set(!mApplication.canRemoveAds());
		this.isAllFeaturesShown.set(!mApplication.isAdPurchased());
		this.isAllinOnePackageShown.set(!mApplication.isPremiumUnlocked());
	}

	/**
	 * Exceptions from the billing helper are caught and reported with a short error toast. A
	 * missing helper makes makeFeatureAvailable return false, and that result is ignored here.
	 */
	private void buyFeatureNoAdvertisment() {
		try {
			makeFeatureAvailable(mActivity, Application.noAdsSku);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mActivity,
					mActivity.getString(R.string.dialog_error_dm_failed_title),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void buyFeatureFunctions() {
		try {
			makeFeatureAvailable(mActivity, Application.premiumSku);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mActivity,
					mActivity.getString(R.string.dialog_error_dm_failed_title),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void buyFeatureAllinOnePackage() {
		try {
			makeFeatureAvailable(mActivity, Application.bundleSku);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mActivity,
					mActivity.getString(R.string.dialog_error_dm_failed_title),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAdUpdate() {
		initContent();
	}

	@Override
	public void onPremiumFeatureUpdate() {
		initContent();
	}

	public AsyncTask<String[], String[], HashMap<String, String>> mRequestPrices = new AsyncTask<String[], String[], HashMap<String, String>>() {

		@Override
		protected HashMap<String, String> doInBackground(String[]... params) {

			// Returns null for a null SKU list or on any exception. Otherwise it returns a map
			// that holds only the SKUs whose price was found.
			HashMap<String, String> results = null;

			try {

				String[] mSkuList = params[0];

				if (mSkuList == null)
					return null;

				Application app = mApplication;

				// query the inventory once if it is not loaded yet
				if (app.inventory == null) {
					String[] features = AppSettings.getPremiumFeatures();
					if (features != null && features.length > 0) {
						List<String> skus = new ArrayList<String>();
						for (int i = 0; i < features.length; i++)
							skus.add(features[i]);

						Inventory inventory = app.billingHelper.queryInventory(skus);
						if (inventory != null)
							app.inventory = inventory;
					}
				}

				results = new HashMap<String, String>();

				for (int i = 0; i < mSkuList.length; i++) {

					String sku = mSkuList[i];

					String price = null;

					SkuDetails details;
					// An SKU that is missing from the inventory, or any SKU when there is no
					// inventory at all, is left out of the map.
					if (app.inventory != null
							&& (details = app.inventory.skuMap.get(sku)) != null)
						price = details.price;

					if (price != null)
						results.put(sku, price);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				results = null;
			}

			return results;
		}

		@Override
		protected void onPostExecute(final HashMap<String, String> result) {
			super.onPostExecute(result);
			if (mActivity != null) {
				// onPostExecute already runs on the main thread, so runOnUiThread executes the
				// runnable immediately.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The flag limits appending to the first result. Without it a second run
						// would add the price again, turning "Remove ads 1,99 €" into "Remove ads
						// 1,99 € 1,99 €".
						if (!mPricesUpdated) {
							mPricesUpdated = true;

							try {

								if (result != null) {

									String priceSpecial = result
											.get(Application.premiumSku);
									if (priceSpecial != null)
										mBtnFunctions
												.setText(mBtnFunctions
														.getText()
														+ " "
														+ getPrice(priceSpecial));

									String priceNoAds = result
											.get(Application.noAdsSku);
									if (priceNoAds != null)
										mBtnRemoveAds
												.setText(mBtnRemoveAds
														.getText()
														+ " "
														+ getPrice(priceNoAds));

									String priceAllinOne = result
									
											.get(Application.bundleSku);
									if (priceAllinOne != null)
										mBtnAllInOne
												.setText(mBtnAllInOne.getText()
														+ " "
														+ getPrice(priceAllinOne));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					private CharSequence getPrice(String priceSpecial) {
						return priceSpecial;
					}
				});
			}
		}
	};

	/**
	 * Returns false when there is no billing helper. Otherwise it hands the activity and SKU to
	 * launchPurchase and returns true without waiting for the purchase result.
	 */
	public boolean makeFeatureAvailable(Activity activity, String sku) {
		if (mBillingHelper == null)
			return false;

		mBillingHelper.launchPurchase(activity, sku);
		return true;
	}
}
