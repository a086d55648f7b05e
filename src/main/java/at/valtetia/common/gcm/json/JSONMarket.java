/*
 * Gson fills the private fields by reflection, matching JSON keys to the field names exactly. A
 * key missing from the payload leaves its string field null and when at 0.
 */
package at.valtetia.common.gcm.json;

/**
 * A market push as Gson reads it from the JSON payload: the package to promote, the notification's
 * title and message, and when to show it (epoch milliseconds).
 */
public class JSONMarket {

	private String packageid;
	private String title;
	private String message;
	private long when;

	public String getPackageid() {
		return packageid;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public long getWhen() {
		return when;
	}
}
