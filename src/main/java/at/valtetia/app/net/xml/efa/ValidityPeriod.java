/*
 * Every itdDateTime child of validityPeriod is kept, in document order; the list is null when none
 * occur.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "validityPeriod", strict = false)
public class ValidityPeriod {

	@ElementList(entry = "itdDateTime", inline = true, required = false)
	private List<ItdDateTime> dates;

	public List<ItdDateTime> getDates() {
		return dates;
	}
}
