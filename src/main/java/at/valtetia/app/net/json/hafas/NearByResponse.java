/*
 * Gathers the nearby stops of one answer in the order the JSON array lists them.
 */
package at.valtetia.app.net.json.hafas;

/** Answer of the HAFAS nearby-stops request. */
public class NearByResponse {
	public Stop[] stops;
}
