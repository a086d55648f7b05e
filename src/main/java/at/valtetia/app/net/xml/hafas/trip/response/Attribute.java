/*
 * Each variant holds one text form of the attribute; type and code come from the element's own
 * attributes, and the variant list is null when none occur.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A journey attribute (NAME, CATEGORY, DIRECTION, OPERATOR, ...) with its variants. The class
 * shares its name with Simple XML's annotation, which is therefore written in full.
 */
@Root(name = "Attribute", strict = false)
public class Attribute {

	@org.simpleframework.xml.Attribute(required = false)
	private String type;

	@org.simpleframework.xml.Attribute(required = false)
	private String code;

	/**
	 * Inline entries, so AttributeVariant elements sit directly inside Attribute.
	 */
	@ElementList(entry = "AttributeVariant", inline = true, required = false)
	private List<AttributeVariant> attributes;

	public String getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	public List<AttributeVariant> getAttributes() {
		return attributes;
	}
}
