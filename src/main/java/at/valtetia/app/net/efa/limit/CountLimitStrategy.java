/*
 * Overrides the default with a fixed limit of 20, half the base 40.
 */
package at.valtetia.app.net.efa.limit;

/**
 * Asks for a fixed, smaller number of departures.
 */
public class CountLimitStrategy extends LimitStrategy {

	@Override
	public int getLimit() {
		return 20;
	}
}
