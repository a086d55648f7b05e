package at.valtetia.common.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Action and extra names shared by GCMIntentService and AGCMReceiver. Both sides must use the same
 * strings or broadcasts go unhandled.
 */
public final class GCMUtilities {
    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM";
    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "at.valtetia.common.gcm.DISPLAY_MESSAGE";
    public static final String DISPLAY_NOTIFICATION_ACTION =
    		"at.valtetia.common.gcm.DISPLAY_NOTIFICATION";
    public static final String JSON_ACTION =
    		"at.valtetia.common.gcm.JSON";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SILENT = "silent";	
	public static final String EXTRA_WHEN = "when";
	public static final String EXTRA_SOUND = "sound";
	public static final String EXTRA_ICON = "icon";
	static final boolean DEBUG = true;
	public static final String MANFEST_SERVER_URL = "GCM_HOST";
	public static final String MANIFEST_APP_ID = "GCM_APPID";
	public static final String MANIFEST_LAUNCH_ACTIVITY = "GCM_LAUNCH_ACTIVITY";
	
	/**
     * Notifies UI to display a message.
     * <p>
     * This method is defined in the common helper because it's used both by
     * the UI and the background service.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        // setPackage restricts delivery to receivers in this app, so the payload is not broadcast
        // to other packages.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
    
    
    /**
     * when is stored as a long and silent as a boolean. Receivers must read them with getLongExtra
     * and getBooleanExtra, as AGCMReceiver does.
     */
    public static void displayNotification(Context context, String aMessage, String aTitle, long aWhen, boolean aSilent, String aSound, String aIconName) {
    	Intent intent = new Intent(DISPLAY_NOTIFICATION_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, aMessage);
        intent.putExtra(EXTRA_TITLE, aTitle);
        intent.putExtra(EXTRA_WHEN, aWhen);
        intent.putExtra(EXTRA_SILENT, aSilent);
        intent.putExtra(EXTRA_SOUND, aSound);
        intent.putExtra(EXTRA_ICON, aIconName);
        context.sendBroadcast(intent);
    }

    /**
     * The JSON text uses the same EXTRA_MESSAGE key as plain messages. Only the action tells the
     * two apart.
     */
    public static void jsonAction(Context context, String aMessage) {
    	Intent intent = new Intent(JSON_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, aMessage);        
        context.sendBroadcast(intent);
    }
}
