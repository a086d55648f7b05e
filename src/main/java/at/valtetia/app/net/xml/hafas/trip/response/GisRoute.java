/*
 * Reads only the type attribute of a GisRoute element, null when absent.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "GisRoute", strict = false)
public class GisRoute {

	@Attribute(required = false)
	private String type;

	public String getType() {
		return type;
	}
}
