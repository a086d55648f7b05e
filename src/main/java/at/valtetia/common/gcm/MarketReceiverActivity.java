/*
 * Opens the store page for the package id carried in the launching intent's extra bundle, then
 * cancels all of this app's notifications and finishes without showing any UI. A missing bundle
 * throws before either step and is caught, which skips both steps, but the activity still
 * finishes.
 */
package at.valtetia.common.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class MarketReceiverActivity extends Activity {
	
	public static final String BUNDLE_PACKAGEID = "packageID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		try {
			Intent callerintent = getIntent();
			Bundle appSpecificBundle = callerintent.getBundleExtra("INTENT_EXTRA_BUNDLE");
			String packageID = appSpecificBundle.getString(BUNDLE_PACKAGEID);
			try {
				Log.i("MarketReceiver", "Start Market with package ID:" + packageID);
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrl(packageID)));
				// NEW_TASK opens the store in its own task, apart from this activity, which
				// finishes at once.
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(marketIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
	
	private static final String MARKET_URL = "https://play.google.com/store/apps/details?id=";
	private String getMarketUrl(String aPackageName) {		
		return MARKET_URL + aPackageName;
	}
	
	
}
