/*
 * Gathers the inline itdServingLine children in document order; any other child of itdServingLines
 * is ignored, and no entries leave null.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "itdServingLines", strict = false)
public class ItdServingLines {

	@ElementList(entry = "itdServingLine", inline = true, required = false)
	private List<ItdServingLine> itdServingLines;

	public List<ItdServingLine> getItdServingLines() {
		return itdServingLines;
	}
}
