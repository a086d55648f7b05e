/*
 * Maps the creationTime element to its optional itdDateTime child; the getter returns null when
 * the answer has none.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "creationTime", strict = false)
public class CreationTime {

	@Element(name = "itdDateTime", required = false)
	private ItdDateTime itdDateTime;

	public ItdDateTime getItdDateTime() {
		return itdDateTime;
	}
}
