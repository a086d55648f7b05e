/*
 * A plain holder that BillingHelper fills, with one SkuDetails per product id.
 */
package at.valtetia.common.billing.util;

import java.util.HashMap;
import java.util.Map;

/** The products the store sells, with their details, by product id. */
public class Inventory {
	public Map<String, SkuDetails> skuMap = new HashMap<>();
}
