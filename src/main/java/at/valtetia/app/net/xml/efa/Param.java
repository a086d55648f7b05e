/*
 * One param entry with name and value child elements; name is parsed but only value has a getter.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "param", strict = false)
public class Param {

	@Element(required = false)
	private String name;

	@Element(required = false)
	private String value;

	public String getValue() {
		return value;
	}
}
