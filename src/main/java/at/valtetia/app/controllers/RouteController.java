/*
 * Builds the share Intent for a chosen journey and handles messages from the network fetcher it
 * creates. As a Handler, it passes itself to createNetworkFetcher. Its handleMessage dismisses the
 * loading dialog before showing a no-network or ticket-failure dialog, or forwards location
 * messages to the application's locationTracker. The share text lists the journey leg by leg and
 * attaches a screenshot when one can be saved.
 */
package at.valtetia.app.controllers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.view.View;

import at.valtetia.app.AppSettings;
import at.valtetia.app.Application;
import at.valtetia.app.activities.RouteActivity;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.Journey2;
import at.valtetia.app.internal.Segment;
import at.valtetia.app.net.AbstractDepartureClient;
import at.valtetia.common.app.analytics.AnalyticsTracker;
import at.nextstop.mannheim.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

public final class RouteController extends Handler {
	private RouteActivity activity;
	private AnalyticsTracker tracker;
	private Application application;
	private AbstractDepartureClient network;
	private DialogController routeManager;
	/**
	 * Must run on a thread with a Looper, since the implicit Handler constructor binds to it. The
	 * activity's application must be an Application instance for the cast to succeed.
	 */
	public RouteController(RouteActivity a) {
		this.activity = a;
		this.application = (Application) activity.getApplication();
		tracker = application.getTracker();
		network = application.createNetworkFetcher(this);
		routeManager = activity.getDialogController();
	}
	private String getString(int res) {
		return activity.getString(res);
	}
	private Bitmap captureBitmap(View targetLayout) {
		Bitmap bitmap = null;
		try {
			// The watermark flag is true here. A capture failure returns null, and the share then
			// goes out without an image.
			bitmap = application.captureWithWatermark(targetLayout, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	public final Intent buildShareIntent(Journey2 selectedJourney, View targetLayout) {
		// The fallback type, text and subject are set first, so a null journey or an exception
		// below still yields the plain app-name share.
		ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity);
		intentBuilder.setType("text/plain");
		intentBuilder.setText(getString(R.string.app_name));
		intentBuilder.setSubject(getString(R.string.dialog_share_on_more_text)
				+ "\n" + AppSettings.getAppUrl());
		Intent result = null;
		if (selectedJourney == null) {
			// Returned without FLAG_GRANT_READ_URI_PERMISSION, because no image is attached on
			// this path.
			result = intentBuilder.getIntent();
		} else {
			try {
				Journey2 journey = selectedJourney;
				Vector<Segment> _journeyParts = journey.parts;
				// The start comes from the first stop of the first segment and the target from the
				// last stop of the last segment. An empty parts or stops vector throws here, and
				// the outer catch handles it.
				String startStationName = _journeyParts.firstElement().stops
						.firstElement().station.getHistoryName();
				String targetStationName = _journeyParts.get(
						_journeyParts.size() - 1).stops.lastElement().station
						.getHistoryName();
				String _journeyTime = journey.durationText;
				String startTime = _journeyParts.firstElement().stops
						.firstElement().formatTime(activity);
				String _journeyName = _journeyParts.firstElement().stops
						.firstElement().station.getName();
				Bitmap bitmap = captureBitmap(targetLayout);
				intentBuilder.setType("text/plain");
				if (startStationName != null && targetStationName != null) {
					try {
						intentBuilder.setSubject(_journeyName + " "
								+ getString(R.string.from) + " "
								+ startStationName + " "
								+ getString(R.string.to) + " "
								+ targetStationName);
						StringBuffer sb = new StringBuffer();
						sb.append(_journeyName);
						sb.append("\n");
						sb.append(getString(R.string.from) + ": "
								+ startStationName);
						sb.append("\n");
						sb.append(getString(R.string.to) + ": "
								+ targetStationName);
						sb.append("\n");
						sb.append(getString(R.string.trip_desp_time) + ": "
								+ startTime + " " + _journeyTime);
						sb.append("\n");
						sb.append("\n");
						// Legs are numbered from 1, so two segments give "1) ..." and "2) ...".
						// Each lists departure time, boarding station, transport with direction,
						// and stop count with minutes, and only the final leg also appends its
						// last station.
						for (int i = 0; i < _journeyParts.size(); i++) {
							Segment _segment = _journeyParts.get(i);
							Station startStation = _segment.stops.firstElement().station;
							sb.append((i + 1)
									+ ") "
									+ _segment.stops.firstElement()
											.formatTime(application));
							sb.append("\n");
							sb.append(startStation.getHistoryName());
							sb.append("\n");
							sb.append("->   " + _segment.transportName + " "
									+ _segment.direction);
							sb.append("\n");
							// lineIndex serves as the stop count. For 0 or less, the plural string
							// is still built but then replaced by an empty one, giving "->    (5
							// min)".
							String stopString = application.getResources().getQuantityString(R.plurals.STATIONS,
									_segment.lineIndex, _segment.lineIndex);
							if (_segment.lineIndex <= 0)
								stopString = "";
							sb.append("->   " + stopString + " ("
									+ _segment.durationMinutes + " min)");
							sb.append("\n");
							if (_journeyParts.size() - 1 == i) {
								sb.append(_segment.stops.lastElement().station.getHistoryName());
								sb.append("\n");
							}
							sb.append("\n");
						}
						sb.append("\n");
						sb.append(getString(R.string.dialog_share_on_more_text)
								+ "\n" + AppSettings.getAppUrl());
						sb.append("\n");
						intentBuilder.setText(sb.toString());
						if (bitmap != null) {
							// The image is stored under the start station's name, with the current
							// date and time as its description. A null path leaves a text-only
							// share.
							String path = MediaStore.Images.Media.insertImage(
									activity.getContentResolver(), bitmap,
									startStationName, DateFormat.getDateTimeInstance().format(new Date()));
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
					intentBuilder.setText(getString(R.string.app_name));
					intentBuilder
							.setSubject(getString(R.string.dialog_share_on_more_text)
									+ "\n"
									+ AppSettings.getAppUrl());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = intentBuilder.getIntent();
			result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		return result;
	}
	@SuppressLint("DefaultLocale")
	@Override
	public final void handleMessage(Message msg) {
		// Codes not listed are ignored. Code 109 is passed unchanged to the application's
		// locationTracker.
		switch (msg.what) {
		case 107:
			routeManager.dismissLoadingDialog();
			routeManager.showNoNetworkDialog();
			break;
		case 108:
			routeManager.dismissLoadingDialog();
			routeManager.showTicketFailedDialog();
			break;
		case 109:
			application
					.locationTracker.handleMessage(msg);
			break;
		default:
			break;
		}
	}
}
