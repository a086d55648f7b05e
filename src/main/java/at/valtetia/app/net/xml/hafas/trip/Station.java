/*
 * Holds a station's name, ids and position as attributes; the setters let a station be filled for
 * a request as well as read from an answer.
 */
package at.valtetia.app.net.xml.hafas.trip;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A stop in a HAFAS trip request or answer; x and y are micro-degrees.
 */
@Root(name = "Station", strict = false)
public class Station {

	@Attribute(required = false)
	private String name;

	@Attribute(required = false)
	private String externalId;

	@Attribute(required = false)
	private Long externalStationNr;

	@Attribute(required = false)
	private Integer x;

	@Attribute(required = false)
	private Integer y;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public Long getExternalStationNr() {
		return externalStationNr;
	}

	/**
	 * A missing x or y attribute reads as 0, so a station without coordinates reports the position
	 * 0,0.
	 */
	public int getX() {
		return x == null ? 0 : x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y == null ? 0 : y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
