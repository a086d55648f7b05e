/*
 * Reads only the name attribute of itdNoTrain; it is null when absent.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "itdNoTrain", strict = false)
public class ItdNoTrain {

	@Attribute(required = false)
	private String name;

	public String getName() {
		return name;
	}
}
