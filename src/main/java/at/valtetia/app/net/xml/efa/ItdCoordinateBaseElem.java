/*
 * Holds one coordinate pair as text from y and x child elements and converts each to a Double on
 * request.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "itdCoordinateBaseElem", strict = false)
public class ItdCoordinateBaseElem {
	
	@Element(name = "y", required = false)
	private String y;
	
	@Element(name = "x", required = false)
	private String x;
	
	/**
	 * Parses on every call: null or empty text gives null, while non-numeric text such as 12,5
	 * throws NumberFormatException.
	 */
	public Double getX() {
		if (x != null && x.length() > 0)
		return Double.parseDouble(x);
		else
			return null;
	}
	public void setX(String x) {
		this.x = x;
	}
	public Double getY() {
		if (y != null && y.length() > 0)
			return Double.parseDouble(y);
		else
			return null;
	}
	public void setY(String y) {
		this.y = y;
	}
}
