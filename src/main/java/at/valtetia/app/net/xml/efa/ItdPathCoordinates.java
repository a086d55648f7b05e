/*
 * Wraps the one itdCoordinateBaseElemList child of itdPathCoordinates; the getter returns null
 * when the answer carries no coordinates.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "itdPathCoordinates", strict = false)
public class ItdPathCoordinates {

	@Element(name = "itdCoordinateBaseElemList", required = false)
	private ItdCoordinateBaseElemList itdCoordinateBaseElemList;

	public ItdCoordinateBaseElemList getItdCoordinateBaseElemList() {
		return itdCoordinateBaseElemList;
	}
}
