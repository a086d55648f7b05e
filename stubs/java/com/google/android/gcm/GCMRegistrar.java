/*
 * Stand-in for the GCM helper library, whose push service is shut down and which no registry
 * serves. register() makes a local registration id and hands it to the app's GCMBaseIntentService
 * as a registration intent; unregister() hands the unregistration on the same way. A message
 * reaches the app as an intent with ACTION_RECEIVE to that service.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public final class GCMRegistrar {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";

    private GCMRegistrar() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    /** Every device can take the local pushes. */
    public static void checkDevice(Context context) {
    }

    /** Throws unless the manifest declares the service that takes the pushes. */
    public static void checkManifest(Context context) {
        // Only the service is looked for here. The GCM library also checks the permissions and the
        // broadcast receiver that the manifest declares.
        service(context);
    }

    private static ComponentName service(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (int i = 0; services != null && i < services.length; i++)
                if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(services[i].name, false, context.getClassLoader())))
                    return new ComponentName(context.getPackageName(), services[i].name);
        } catch (Exception e) {
            throw new IllegalStateException("manifest of " + context.getPackageName() + " unreadable", e);
        }
        throw new IllegalStateException("no GCMBaseIntentService in the manifest of " + context.getPackageName());
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION).setComponent(service(context));
        // The id is a random UUID made on the device, and the sender ids are ignored. The GCM
        // library gets its id from the GCM service.
        context.startService(intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
    }

    public static void unregister(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION).setComponent(service(context));
        context.startService(intent.putExtra(EXTRA_UNREGISTERED, getRegistrationId(context)));
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString("regId", regId).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean("onServer", flag).commit();
    }

    /** Nothing is held for the caller. */
    public static void onDestroy(Context context) {
    }
}
