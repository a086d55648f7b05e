/*
 * Stand-in for the app store's in-app billing service, which can't be had here. It answers
 * unpaid: it knows the store's prices of the products it sells and which of them this device owns,
 * which is none; a purchase started in the app ends unpaid. Only a test's own call
 * (recordPurchase) can make a product owned.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class InAppBillingService {

    /** The store's price list. */
    private static final Map<String, String> PRICES = new HashMap<>();

    static {
        PRICES.put("feature_no_ads", "0,99 €");
        PRICES.put("feature_all_functions", "1,99 €");
        PRICES.put("feature_premium", "2,49 €");
    }

    /** One service for each app process (each application object). */
    private static final Map<Context, InAppBillingService> SERVICES = new WeakHashMap<>();

    private final Set<String> owned = new LinkedHashSet<>();
    private final List<Runnable> listeners = new ArrayList<>();

    private InAppBillingService() {
    }

    public static synchronized InAppBillingService getInstance(Context context) {
        return SERVICES.computeIfAbsent(context.getApplicationContext(), c -> new InAppBillingService());
    }

    /** The store's price of each product it sells, by product id. */
    public Map<String, String> getPrices(List<String> skus) {
        Map<String, String> prices = new HashMap<>();
        for (String sku : skus)
            if (PRICES.containsKey(sku))
                prices.put(sku, PRICES.get(sku));
        return prices;
    }

    public synchronized boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    /** The store's purchase screen: it ends unpaid, and nothing becomes owned. */
    public void startPurchase(Activity activity, String sku) {
        new AlertDialog.Builder(activity)
                .setTitle(sku)
                .setMessage("The store can't take payments here; nothing was bought.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Told when what this device owns changes. */
    public synchronized void addListener(Runnable listener) {
        listeners.add(listener);
    }

    /** For tests only: the product counts as bought. */
    public void recordPurchase(String sku) {
        List<Runnable> toTell;
        synchronized (this) {
            owned.add(sku);
            toTell = new ArrayList<>(listeners);
        }
        for (Runnable r : toTell)
            r.run();
    }
}
