/*
 * Holds the suggestion array of one answer, each entry a Suggestions object.
 */
package at.valtetia.app.net.json.hafas;

/** Answer of the HAFAS stop suggestion request. */
public class StopResponse {
	public Suggestions[] suggestions;
}
