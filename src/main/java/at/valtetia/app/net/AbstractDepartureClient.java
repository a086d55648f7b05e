package at.valtetia.app.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import at.valtetia.app.Application;
import at.valtetia.app.database.beans.Info;
import at.valtetia.app.database.beans.Provider;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.internal.StationList;
import at.valtetia.app.internal.TripResult;
import at.valtetia.common.app.analytics.AnalyticsTracker;

import java.util.Vector;

/**
 * Abstract Basic Client Class
 * sends results to a handler and can switch between a primary and a backup server if available
 */
public abstract class AbstractDepartureClient {

	public static final boolean DEBUG = Application.debugMode;
	
	protected Handler handler;
	protected AnalyticsTracker callback;
	
	public Provider provider;
	
	public String primaryUrl;
	public String secondaryUrl;
	public String serverUrl;
	protected String backupServerUrl;

	/**
	 * Creates a client
	 * @param callback AnalyticsTracker
	 * @param handler Handler
	 * @param application App
	 */
	public AbstractDepartureClient(AnalyticsTracker callback, Handler handler, Application application) {
		this.handler = handler;
		this.callback = callback;

		this.provider = application.provider;
		
		// The switch methods need a provider, because without one all URL fields stay null. Both
		// working URLs start at serverUrl, and the backup is reached only through a switch.
		if( this.provider != null ) {
			this.serverUrl = this.provider.getServerurl();
			this.backupServerUrl = this.provider.getServerBackupUrl();
			
			primaryUrl = this.serverUrl;
			secondaryUrl = this.serverUrl;
		}
		
		
	}
	
	/**
	 * Switches between server urls
	 * @return boolean true if switch to a different url took place
	 */
	public final boolean switchPrimaryServer() {
		boolean changed = false;
		// Toggles primaryUrl between serverUrl and the backup. Returns true only when moving to
		// the backup. Moving back to serverUrl returns false. A backup equal to serverUrl,
		// ignoring case, also returns false and leaves the URL unchanged.
		if( primaryUrl.equalsIgnoreCase(this.serverUrl) ) {
			if( !backupServerUrl.equalsIgnoreCase(this.serverUrl) ) {
				this.primaryUrl = backupServerUrl;
				Log.e("DEBUG", "Choose second server: " + primaryUrl);
				changed = true;
			}
		} else {
			this.primaryUrl = this.serverUrl;
			Log.e("DEBUG", "Choose original server: " + primaryUrl);
		}
		
		return changed;
	}

	/**
	 * Switches between server urls
	 * @return boolean true if switch to a different url took place
	 */
	public final boolean switchSecondaryServer() {
		boolean changed = false;
		// Same toggle as switchPrimaryServer but for secondaryUrl; the two URLs switch
		// independently of each other.
		if( secondaryUrl.equalsIgnoreCase(this.serverUrl) ) {
			if( !backupServerUrl.equalsIgnoreCase(this.serverUrl) ) {
				this.secondaryUrl = this.backupServerUrl;
				Log.e("DEBUG", "Choose second server: " + secondaryUrl);
				changed = true;
			}
		} else {
			this.secondaryUrl = this.serverUrl;
			Log.e("DEBUG", "Choose original server: " + secondaryUrl);
		}
		
		return changed;
	}
	
	/**
	 * Sends a departure result to the handler
	 * @param data DepartureResponse
	 */
	public void sendDepartureResult(DepartureResponse data) {
		// Not final, so a subclass can intercept the result before it reaches the handler; the
		// same holds for the error, request-type and stage-one senders.
		Message msg = new Message();
		// The handler dispatches on what. obj is a DepartureResponse for 102 and 104, a
		// REQUEST_TYPE for 103, a StationList for 105 and 110, a TripResult for 109 and a Vector
		// of Info for 301.
		msg.what = 102;
		msg.obj = data;
		this.handler.sendMessage(msg);
	}
	
	/**
	 * Sends a departure error to the handler
	 * @param data DepartureResponse
	 */
	public void sendDepartureError(DepartureResponse data) {
		Message msg = new Message();
		msg.what = 104;
		msg.obj = data;
		this.handler.sendMessage(msg);
	}

	
	/**
	 * Sends the request type to the handler
	 * @param requestType DepartureResponse.REQUEST_TYPE
	 */
	public void sendRequestTypeResult(DepartureResponse.REQUEST_TYPE requestType) {
		Message msg = new Message();
		msg.what = 103;
		msg.obj = requestType;
		this.handler.sendMessage(msg);
	}
	
	/**
	 * Sends station list data to the handler
	 * @param data StationList
	 */
	public final void sendInternalData(StationList data) {
		Message msg = new Message();
		msg.what = 105;
		msg.obj = data;
		this.handler.sendMessage(msg);
	}
	
	public final void sendReceiveFailed() {
		// obj is a fixed String here, not a data object.
		Log.e("DEBUG", "STOP receive failed!");
		Message msg = new Message();
		msg.what = 106;
		msg.obj = "Receive Failed";
		this.handler.sendMessage(msg);
	}
	
	/**
	 * Sends a station list retry message to the handler
	 * @param data StationList
	 */
	public final void sendInternalDataRetry(StationList data) {
		Message msg = new Message();
		msg.what = 110;
		msg.obj = data;
		this.handler.sendMessage(msg);
	}
	
	/**
	 * Sends a new Stage Info message to the handler
	 */
	public final void sendStageDone() {
		// obj stays null here, as it does for 302 in sendEmptyResult.
		Message msg = new Message();
		msg.what = 111;
		this.handler.sendMessage(msg);
	}

	/**
	 * Sends a trip result status message to the handler
	 */
	public final void sendStatus(TripResult result) {
		Message msg = new Message();
		msg.what = 109;
		msg.obj = result;
		this.handler.sendMessage(msg);
	}

	/**
	 * Sends a new Stage Info message to the handler
	 */
	public void sendStageOne() {
		Message msg = new Message();
		msg.what = 108;
		msg.obj = "stage 1";
		this.handler.sendMessage(msg);
	}
	
	
	public final void sendInfos(Vector<Info> infos) {
		Message msg = new Message();
		msg.what = 301;
		msg.obj = infos;
		this.handler.sendMessage(msg);
	}

	public final void sendEmptyResult() {
		Message msg = new Message();
		msg.what = 302;
		this.handler.sendMessage(msg);
	}
	
	public abstract boolean requestDepartures(Station station, boolean b, DepartureResponse.REQUEST_TYPE request_type);

	public abstract boolean requestTripHistory(TripHistory tripHistory);

	public abstract boolean requestWithStatus(TripResult tripResult, String status);

	public abstract boolean requestByUrl(String requestUrl);
	
	public abstract boolean requestByLocation(String stationName, String locationId, double latitude, double longitude);
	
	public abstract boolean startRequests();
}
