/*
 * Wraps the coordinate elements under itdCoordinateBaseElemList. They are read inline, so each
 * itdCoordinateBaseElem child becomes one list item in document order.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "itdCoordinateBaseElemList", strict = false)
public class ItdCoordinateBaseElemList {

	/**
	 * Stores the given list itself, so later changes made by the caller show up here.
	 */
	public ItdCoordinateBaseElemList(List<ItdCoordinateBaseElem> coordinates) {
		this.coordinates = coordinates;
	}
	
	public ItdCoordinateBaseElemList() {
	}
	
	@ElementList(entry = "itdCoordinateBaseElem", required = false, inline = true)
	private List<ItdCoordinateBaseElem> coordinates;
	
	public List<ItdCoordinateBaseElem> getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(List<ItdCoordinateBaseElem> coordinates) {
		this.coordinates = coordinates;
	}
}
