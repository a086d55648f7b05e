/*
 * Answers whether a network is connected, using the active network info.
 */
package com.uxcam.storage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class Connectivity {

    private Connectivity() {
    }

    /** True when a network is connected. */
    static boolean isAvailable(Context context) {
        // There is no active network info when nothing is connected; that case counts as
        // unavailable.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
