/*
 * Describes one departure at a stop. Attributes locate the stop and platform and give a countdown,
 * while child elements hold the planned date and time, an optional real-time date and time, and
 * the serving line. The Simple XML reader fills every member leniently, so any of them may be
 * null, and numeric attributes are converted from text while reading.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "itdDeparture", strict = false)
public class ItdDeparture {
	/**
	 * Real-time value, kept separate from the planned itdDateTime. The full constructor does not
	 * take it, so it is set only by the reader or its setter and otherwise stays null.
	 */
	@Element(name = "itdRTDateTime", required = false)
	private ItdDateTime itdRTDateTime;
	
	@Attribute(name = "stopID", required = false)
	private String stopID;
	
	/**
	 * Coordinates come from attributes as Double; absent ones stay null, so check before unboxing.
	 */
	@Attribute(name = "x", required = false)
	private Double x;
	
	@Attribute(name = "y", required = false)
	private Double y;
	
	@Attribute(name = "mapName", required = false)
	private String mapName;
	
	@Attribute(name = "stopName", required = false)
	private String stopName;
	
	@Attribute(name = "area", required = false)
	private String area;
	
	@Attribute(name = "platform", required = false)
	private String platform;
	
	@Attribute(name = "platformName", required = false)
	private String platformName;
	
	/**
	 * Boxed Integer, so a missing countdown is distinguishable from zero.
	 */
	@Attribute(name = "countdown", required = false)
	private Integer countdown;
	
	@Element(name = "itdDateTime", required = false)
	private ItdDateTime itdDateTime;
	
	@Element(name = "itdServingLine", required = false)
	private ItdServingLine itdServingLine;

	public ItdDeparture() {
		
	}
	
	/**
	 * Values are stored as given, without checks, so nulls pass through to the getters.
	 */
	public ItdDeparture(String stopID, Double x, Double y, String mapName,
			String stopName, String area, String platform,
			String platformName, Integer countdown, ItdDateTime itdDateTime,
			ItdServingLine itdServingLine) {
		super();
		this.stopID = stopID; this.x = x; this.y = y; this.mapName = mapName; this.stopName = stopName; this.area = area; 
		this.platform = platform; this.platformName = platformName; this.countdown = countdown; this.itdDateTime = itdDateTime;
		this.itdServingLine = itdServingLine;
	}

	public String getStopID() {
		return stopID;
	}

	public void setStopID(String stopID) {
		this.stopID = stopID;
	}

	public ItdDateTime getItdRTDateTime() {
		return itdRTDateTime;
	}

	public void setItdRTDateTime(ItdDateTime itdRTDateTime) {
		this.itdRTDateTime = itdRTDateTime;
	}
	
	public Double getX() {
		return x;
	}
	
	public void setX(Double x) {
		this.x = x;
	}
	
	public Double getY() {
		return y;
	}
	
	public void setY(Double y) {
		this.y = y;
	}
	
	public String getMapName() {
		return mapName;
	}
	
	public void setMapName(String mapName) {
		this.mapName = mapName;
	}
	
	public String getStopName() {
		return stopName;
	}
	
	public void setStopName(String stopName) {
		this.stopName = stopName;
	}
	
	public String getArea() {
		return area;
	}
	
	public void setArea(String area) {
		this.area = area;
	}
	
	public String getPlatform() {
		return platform;
	}
	
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	
	public String getPlatformName() {
		return platformName;
	}
	
	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
	
	public Integer getCountdown() {
		return countdown;
	}
	
	public void setCountdown(Integer countdown) {
		this.countdown = countdown;
	}

	public ItdDateTime getItdDateTime() {
		return itdDateTime;
	}

	public void setItdDateTime(ItdDateTime itdDateTime) {
		this.itdDateTime = itdDateTime;
	}

	public ItdServingLine getItdServingLine() {
		return itdServingLine;
	}

	public void setItdServingLine(ItdServingLine itdServingLine) {
		this.itdServingLine = itdServingLine;
	}
}
