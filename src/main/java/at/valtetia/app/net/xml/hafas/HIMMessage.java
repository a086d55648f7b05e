/*
 * Reads the global and header attributes of a HIMMessage element as strings, each null when
 * absent.
 */
package at.valtetia.app.net.xml.hafas;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "HIMMessage", strict = false)
public class HIMMessage {

	@Attribute(required = false)
	private String global;

	@Attribute(required = false)
	private String header;

	public String getGlobal() {
		return global;
	}

	public String getHeader() {
		return header;
	}
}
