/*
 * Wraps one Attribute child; the getter returns null when the JourneyAttribute element has none.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "JourneyAttribute", strict = false)
public class JourneyAttribute {

	@Element(name = "Attribute", required = false)
	private Attribute attribute;

	public Attribute getAttribute() {
		return attribute;
	}
}
