/*
 * Wraps the one InAppBillingService that its getInstance returns for the context, and forwards
 * purchases, ownership checks and listeners to it. queryInventory turns the service's map of
 * prices into an Inventory keyed by product id.
 */
package at.valtetia.common.billing;

import android.app.Activity;
import android.content.Context;

import com.android.vending.billing.InAppBillingService;

import java.util.List;
import java.util.Map;

import at.valtetia.common.billing.util.Inventory;
import at.valtetia.common.billing.util.SkuDetails;

/**
 * The app's side of the store's in-app billing: the store's prices of the products, the
 * purchase flow, and which products this device owns.
 */
public class BillingHelper {

	private final InAppBillingService service;

	public BillingHelper(Context context) {
		service = InAppBillingService.getInstance(context);
	}

	/** Blocks while it asks the store. */
	public Inventory queryInventory(List<String> skus) {
		Inventory inventory = new Inventory();
		// Each product id and price string in the service's map becomes one SkuDetails. Only ids
		// that appear in that map end up in the inventory.
		for (Map.Entry<String, String> e : service.getPrices(skus).entrySet()) {
			SkuDetails details = new SkuDetails();
			details.sku = e.getKey();
			details.price = e.getValue();
			inventory.skuMap.put(e.getKey(), details);
		}
		return inventory;
	}

	public void launchPurchase(Activity activity, String sku) {
		service.startPurchase(activity, sku);
	}

	public boolean isPurchased(String sku) {
		return service.isOwned(sku);
	}

	/** Told when the owned products change. */
	public void setPurchaseListener(Runnable listener) {
		service.addListener(listener);
	}
}
