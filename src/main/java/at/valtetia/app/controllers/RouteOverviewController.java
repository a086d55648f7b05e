/*
 * Routes network messages for the route overview screen through BaseController's departureManager.
 * Codes 107 and 108 replace the loading dialog with the no-network or ticket-failure dialog, 109
 * goes to the app's locationTracker, and other codes are ignored.
 */
package at.valtetia.app.controllers;

import android.annotation.SuppressLint;
import android.os.Message;

import at.valtetia.app.activities.RouteOverviewActivity;

public final class RouteOverviewController extends
		BaseController<RouteOverviewActivity> {
	public RouteOverviewController(RouteOverviewActivity a) {
		super(a);
		super.setActivity(a);
	}
	@SuppressLint("DefaultLocale")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 107:
			departureManager.dismissLoadingDialog();
			departureManager.showNoNetworkDialog();
			break;
		case 108:
			departureManager.dismissLoadingDialog();
			departureManager.showTicketFailedDialog();
			break;
		case 109:
			app.locationTracker.handleMessage(msg);
			break;
		default:
			break;
		}
	}
}
