/*
 * One variant of a journey attribute: its type attribute and the text of its Text child element,
 * each null when absent.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AttributeVariant", strict = false)
public class AttributeVariant {

	@Attribute(required = false)
	private String type;

	@Element(name = "Text", required = false)
	private String text;

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
