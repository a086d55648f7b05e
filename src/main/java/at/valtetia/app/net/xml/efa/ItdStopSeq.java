/*
 * Collects the itdPoint children of an element rooted as itdPartialRoute into ItdPoint objects and
 * can turn each point into the app's Station bean. An ItdPoint keeps its attributes as strings and
 * its itdDateTime children as a list. getX and getY parse the two coordinate strings on demand.
 * getStation combines their results with the stop id, the names and the locality. The coordinate
 * getters turn parse failures into null, and getStation then skips that coordinate.
 */
package at.valtetia.app.net.xml.efa;

import at.valtetia.app.database.beans.Station;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "itdPartialRoute", strict = false)
public class ItdStopSeq {

	/**
	 * inline = true means the itdPoint elements sit directly inside this element with no wrapper.
	 * When there are none, the list stays null rather than empty.
	 */
	@ElementList(entry = "itdPoint", inline = true, required=false)
	private List<ItdPoint> points;

	public ItdStopSeq() {}

	public ItdStopSeq(List<ItdPoint> points) {
		this.points = points;
	}

	public List<ItdPoint> getPoints() {
		return points;
	}

	public void setPoints(List<ItdPoint> points) {
		this.points = points;
	}
	
	@Root(name="ItdPoint", strict=false)
	public static class ItdPoint
	{
		@Attribute(required=false)
		private String depDelay;
		
		@Attribute(required = false)
		private String stopID;

		@Attribute(required = false)
		private String area;

		@Attribute(required = false)
		private String usage;

		@Attribute(required = false)
		private String name;

		@Attribute(required = false)
		private String nameWO;

		@Attribute(required = false)
		private String platform;

		@Attribute(required = false)
		private String platformName;

		@Attribute(required = false)
		private String x;

		@Attribute(required = false)
		private String y;

		@Attribute(required = false)
		private String mapName;

		@Attribute(required = false)
		private String omc;

		@Attribute(required = false)
		private String placeID;

		@Attribute(required = false)
		private String locality;
		
		@Attribute(required=false)
		private String arrDelay;
		
		/**
		 * Collects every itdDateTime child of the point. If there are none, the list is null.
		 */
		@ElementList(entry = "itdDateTime", inline = true, required=false)
		private List<ItdDateTime> ItdDateTimes;
		
		
		/**
		 * Sets every field except depDelay, which stays null until setDepDelay is called.
		 */
		public ItdPoint(String stopID, String area, String usage,
				String name, String nameWO, String platform,
				String platformName, String x, String y, String mapName,
				String omc, String placeID, String locality, String arrDelay, List<ItdDateTime> dateTimes) {
			this.stopID = stopID;
			this.area = area;
			this.usage = usage;
			this.name = name;
			this.nameWO = nameWO;
			this.platform = platform;
			this.platformName = platformName;
			this.x = x;
			this.y = y;
			this.mapName = mapName;
			this.omc = omc;
			this.placeID = placeID;
			this.locality = locality;
			this.arrDelay = arrDelay;
			this.ItdDateTimes = dateTimes;
		}

		public String getDepDelay()
		{
			return depDelay;
		}
		
		public void setDepDelay(String depDelay)
		{
			this.depDelay = depDelay;
		}

		public String getArrDelay()
		{
			return arrDelay;
		}
		
		public void setArrDelay(String arrDelay)
		{
			this.arrDelay = arrDelay;
		}
		
		public List<ItdDateTime> getItdDateTimes()
		{
			return ItdDateTimes;
		}
		
		public void setItdDateTimes(List<ItdDateTime> ITDDateTimes)
		{
			this.ItdDateTimes = ITDDateTimes;
		}
		
		public ItdPoint() {}

		public String getStopID() {
			return stopID;
		}

		public void setStopID(String stopID) {
			this.stopID = stopID;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getUsage() {
			return usage;
		}

		public void setUsage(String usage) {
			this.usage = usage;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNameWO() {
			return nameWO;
		}

		public void setNameWO(String nameWO) {
			this.nameWO = nameWO;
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

		/**
		 * A missing x (NullPointerException) or non-numeric x (NumberFormatException) is caught:
		 * the stack trace is printed and null is returned. getY works the same way for y.
		 */
		public Double getX() {
			Double ret = null;
			try
			{
				ret = Double.parseDouble(x);
			}
			catch(Exception e)
			{
				e.printStackTrace();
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
				e.printStackTrace();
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

		public String getOmc() {
			return omc;
		}

		public void setOmc(String omc) {
			this.omc = omc;
		}

		public String getPlaceID() {
			return placeID;
		}

		public void setPlaceID(String placeID) {
			this.placeID = placeID;
		}

		public String getLocality() {
			return locality;
		}

		public void setLocality(String locality) {
			this.locality = locality;
		}
		
		/**
		 * Builds a new Station on each call, so edits to the result do not reach this point. The
		 * stop id is parsed only when present, and non-numeric text throws NumberFormatException
		 * out of this method.
		 */
		public Station getStation()
		{
			Station ret = new Station();
			if(this.getStopID() != null)
			{
				ret.setStopID(Long.parseLong(this.getStopID()));
			}
			ret.setName(this.getName());
			ret.setObjectname(this.getNameWO());
			Double lat = this.getY();
			Double lon = this.getX();
			if(lat != null)
			{
				// Treats y as latitude and x as longitude, scaled by one million and truncated
				// toward zero by the cast. For example, y "48.5" gives 48500000 and x "-16.25"
				// gives -16250000.
				ret.setLatitude((int)(lat * 1E6));
			}
			if(lon != null)
			{
				ret.setLongitude((int)(lon * 1E6));
			}
			ret.setPlace(this.getLocality());
			return ret;
		}
	}
}
