/*
 * An Address element with just a name attribute; the setter lets it be filled for writing as well
 * as read.
 */
package at.valtetia.app.net.xml.hafas.trip;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Address", strict = false)
public class Address {

	@Attribute(required = false)
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
