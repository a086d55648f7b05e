/*
 * An error entry read from code and text attributes.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Err", strict = false)
public class Err {

	@Attribute(required = false)
	private String code;

	@Attribute(required = false)
	private String text;

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// Reads as code, colon, text; a missing part prints as null, e.g. "null: text".
		return code + ": " + text;
	}
}
