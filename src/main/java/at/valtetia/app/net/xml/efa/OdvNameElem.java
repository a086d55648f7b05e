/*
 * Binds an odvNameElem element, keeping its attributes as strings and its text content as
 * stationName. Several getters convert on read, not at parse time, and each handles failure in its
 * own way. getObjectname prefers the objectName attribute over the element text.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "odvNameElem", strict = false)
public class OdvNameElem {

	@Attribute(required=false)
	private String id;
	
	@Attribute(required = false)
	private String objectName;

	@Attribute(required = false)
	private String value;

	@Attribute(required = false)
	private String stopID;

	@Attribute(required = false)
	private String x;

	@Attribute(required = false)
	private String y;

	@Attribute(required = false)
	private String mapName;

	@Attribute(required = false)
	private String isTransferStop;

	@Attribute(required = false)
	private String matchQuality;

	@Text(required=false)
	private String stationName;


	public OdvNameElem() {}

	public OdvNameElem(String value, String stopID, String x, String y,
			String mapName, String isTransferStop, String matchQuality, String stationName) {
		this.value = value;
		this.stopID = stopID;
		this.x = x;
		this.y = y;
		this.mapName = mapName;
		this.isTransferStop = isTransferStop;
		this.matchQuality = matchQuality;
		this.stationName = stationName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Tries stopID first, then the id attribute, then falls back to 0. For example, stopID "abc"
	 * with id "17" gives 17, and both missing gives 0. A value past the int range, such as
	 * "3000000000", also fails and moves on to the next step.
	 */
	public Integer getStopID() {
		Integer ret;
		try
		{
			ret = Integer.parseInt(stopID);
		}
		catch(Exception e)
		{
			try
			{
				ret = Integer.parseInt(id);
			}
			catch(Exception e2)
			{
				ret = 0;
			}
		}
		return ret;
	}

	public void setStopID(String stopID) {
		this.stopID = stopID;
	}

	/**
	 * Returns null without logging when x is missing or non-numeric. getY does the same for y.
	 */
	public Double getX() {
		Double ret = null;
		try
		{
			ret = Double.parseDouble(x);
		}
		catch(Exception e)
		{
			
		}
		return ret;
	}

	public void setX(String x) {
		this.x = x;
	}

	public Double getY() {
		Double ret = null;
		try
		{
			ret = Double.parseDouble(y);
		}
		catch(Exception e)
		{
			
		}
		return ret;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getIsTransferStop() {
		return isTransferStop;
	}

	public void setIsTransferStop(String isTransferStop) {
		this.isTransferStop = isTransferStop;
	}

	/**
	 * Unlike getStopID there is no fallback: a missing or non-numeric value prints a stack trace
	 * and returns null.
	 */
	public Integer getMatchQuality() {
		Integer ret;
		try
		{
			ret = Integer.parseInt(matchQuality);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	public void setMatchQuality(String matchQuality) {
		this.matchQuality = matchQuality;
	}

	/**
	 * objectName has no setter and is not in the constructor, so only parsed XML fills it. When it
	 * is absent, stationName is returned.
	 */
	public String getObjectname() {
		return objectName != null ? objectName : stationName;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
}
