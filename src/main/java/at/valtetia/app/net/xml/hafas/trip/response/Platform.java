/*
 * Reads the Text child of Platform as a plain string, null when absent.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Platform", strict = false)
public class Platform {

	@Element(name = "Text", required = false)
	private String text;

	public String getText() {
		return text;
	}
}
