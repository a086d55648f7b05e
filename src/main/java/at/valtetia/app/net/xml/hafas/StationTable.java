/*
 * Collects the inline Journey children of StationTable in document order; the list is null when
 * the table is empty.
 */
package at.valtetia.app.net.xml.hafas;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "StationTable", strict = false)
public class StationTable {

	@ElementList(entry = "Journey", inline = true, required = false)
	private List<Journey> journies;

	public List<Journey> getJournies() {
		return journies;
	}
}
