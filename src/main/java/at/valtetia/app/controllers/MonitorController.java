/*
 * Drives the departure monitor screen: it starts departure requests for a station, turns network
 * result messages into view model and dialog updates, and builds a share Intent from the shown
 * departures. The view model is fetched from the activity on each use and is null whenever
 * activity is null. The last response is cached in departureResponse and copied to app for NORMAL
 * requests. Station updates reported by app redraw the content.
 */
package at.valtetia.app.controllers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.View;

import at.valtetia.app.AppSettings;
import at.valtetia.app.Application;
import at.valtetia.app.activities.MonitorActivity;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.internal.DepartureResponse.REQUEST_TYPE;
import at.valtetia.app.viewmodel.MonitorViewModel;
import at.nextstop.mannheim.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public final class MonitorController extends
		BaseController<MonitorActivity> {
	public MonitorController(MonitorActivity activity) {
		super(activity);
		super.setActivity(activity);
		// Any station update from app redraws the monitor, while onStationsAdded does nothing.
		app.addStationListener(new Application.StationListener() {
			@Override
			public void onStationUpdated(List<Station> historyStations) {
				refreshContent();
			}
			@Override
			public void onStationsAdded(Vector<Station> newStations) {}
		});
	}
	private MonitorViewModel getViewModel() {
		return activity != null ? activity.getMonitorViewModel() : null;
	}
	public final Intent createShareIntent() {
		ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity);
		String title = null;
		String subTitle = null;
		Bitmap bitmap = null;
		// Requires a non-null activity, since getViewModel() is dereferenced here without a check.
		title = getViewModel().getSelectedStationName();
		subTitle = getViewModel().getSelectedStationDepartues(null);
		bitmap = captureDepartureBitmap();
		intentBuilder.setType("text/plain");
		// With both strings present, the text reads, for example, "Main St:\n<departures>\n\n\n".
		// Otherwise the else branch shares only the app name and link. An exception inside the try
		// leaves whatever was already set on the builder.
		if (title != null && subTitle != null) {
			try {
				String subject = String.format(
						activity.getResources().getString(
								R.string.dialog_share_on_facebook_app_desc),
						title);
				String text = "";
				if (subTitle != null) {
					text = title + ":\n" + subTitle;
					text += "\n\n\n";
				}
				intentBuilder.setSubject(subject);
				intentBuilder.setText(text);
				if (bitmap != null) {
					// Saving the capture to the media store returns a content URI string. Only
					// when it is non-null is the image attached and the type switched to
					// image/jpeg.
					String path = MediaStore.Images.Media
							.insertImage(
									activity.getContentResolver(),
									bitmap,
									title,
									DateFormat.getDateTimeInstance().format(
											new Date()));
					if (path != null) {
						Uri uri = android.net.Uri.parse(path);
						intentBuilder.addStream(uri);
						intentBuilder.setType("image/jpeg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			intentBuilder.setText(activity.getString(R.string.app_name));
			intentBuilder.setSubject(
					activity.getString(R.string.dialog_share_on_more_text)
					+ "\n"
					+ AppSettings.getAppUrl());
		}
		Intent result = intentBuilder.getIntent();
		// Added on both branches so the receiving app can read an attached image URI.
		result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return result;
	}
	private Bitmap captureDepartureBitmap() {
		Bitmap bitmap = null;
		try {
			View departureLayout = getViewModel().getDepartureLayout();
			bitmap = app.captureWithWatermark(departureLayout, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	public final void handleDepartureRequest(Station station,
			REQUEST_TYPE requestType) {
		if (station == null) {
			Log.e("DEBUG", "Error no Station!");
			return;
		}
		// For a NORMAL request, the view model's reload state is cleared first, even when no
		// request is then sent.
		if (requestType == REQUEST_TYPE.NORMAL) {
			getViewModel().reloadFinished(null);
		}
		
		if (isOnline()) {
			// While the loading dialog is showing, no new request is sent. The dialog is shown
			// only when requestDepartures reports the request as enqueued.
			if (!departureManager.isLoadingDialogShowing()) {
				boolean enqueued = departureClient
						.requestDepartures(station, true,
								requestType);
				if (enqueued) {
					departureManager.showLoadingDialog();
				} else Log.e("DEBUG", "Could not restart request");
			}
		}
		else {
			departureManager.showNoNetworkDialog();
		}
	}
	/**
	 * Holds the last response taken from a 102 or 104 message. A null msg.obj clears it, so
	 * getDepartureResponse then falls back to app.departureResponse.
	 */
	private DepartureResponse departureResponse;
	@SuppressLint("DefaultLocale")
	@Override
	public final void handleMessage(Message msg) {
		try {
			// 102 and 104 both store a NORMAL response on app and dismiss the loading dialog, but
			// only 102 calls newContent. For REFRESH, 102 passes the response to reloadFinished
			// while 104 passes null. NEAREST_STATION changes only the cached field.
			switch (msg.what) {
			case 302:
				Log.d("Controller",
						"HANDLER_NETWORK_TRAVEL_INFO_FAILED");
				break;
			case 102:
				departureResponse = (DepartureResponse) msg.obj;
				if (departureResponse != null) {
					if (departureResponse.requestType == REQUEST_TYPE.NORMAL) {
						app.departureResponse = departureResponse;
						getViewModel().newContent(true);
						departureManager.dismissLoadingDialog();
					} else if (departureResponse.requestType == REQUEST_TYPE.REFRESH) {
						getViewModel().reloadFinished(
								departureResponse);
					} else if (departureResponse.requestType == REQUEST_TYPE.NEAREST_STATION) {
					}
				}
				break;
			case 104:
				departureResponse = (DepartureResponse) msg.obj;
				if (departureResponse != null) {
					if (departureResponse.requestType == REQUEST_TYPE.NORMAL) {
						app.departureResponse = departureResponse;
						departureManager.dismissLoadingDialog();
					} else if (departureResponse.requestType == REQUEST_TYPE.REFRESH) {
						getViewModel().reloadFinished(null);
					} else if (departureResponse.requestType == REQUEST_TYPE.NEAREST_STATION) {
					}
				}
				break;
			case 103:
				getViewModel().reloadFinished(null);
				// Here msg.obj carries the request type rather than a response, so the loading
				// dialog is replaced by the no-network dialog only for NORMAL requests.
				if (msg.obj == REQUEST_TYPE.NORMAL) {
					departureManager.dismissLoadingDialog();
					departureManager.showNoNetworkDialog();
				}
				break;
			case 107:
				getViewModel().reloadFinished(null);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			app.getTracker();
		}
	}
	public final DepartureResponse getDepartureResponse() {
		if (departureResponse == null) {
			departureResponse = app.departureResponse;
		}
		return departureResponse;
	}
	@Override
	public final boolean requestStation(Station departureStation) {
		return departureClient
				.requestDepartures(
						departureStation,
						true,
						REQUEST_TYPE.REFRESH);
	}
	public final void refreshContent() {
		if (getViewModel() != null) {
			getViewModel().newContent(true);
		}
	}
}
