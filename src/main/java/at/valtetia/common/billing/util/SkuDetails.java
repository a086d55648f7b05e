/*
 * A plain data holder, filled field by field by BillingHelper.
 */
package at.valtetia.common.billing.util;

/** A product of the store and its price as the store formats it. */
public class SkuDetails {
	public String sku;
	public String price;
}
