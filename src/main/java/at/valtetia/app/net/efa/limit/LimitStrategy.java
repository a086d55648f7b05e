/*
 * Default limit of 40 departures at any time; subclasses override getLimit.
 */
package at.valtetia.app.net.efa.limit;

/**
 * How many departures a departure monitor request asks for (the request's limit parameter).
 */
public class LimitStrategy {

	public int getLimit() {
		return 40;
	}
}
