/*
 * Maps one itdRoute XML element onto a Java bean through Simple XML annotations. Every attribute
 * is optional, and one nested itdPartialRouteList child holds the route's legs as an
 * ItdPartialRouteList. The deserializer fills the fields directly, so the getters and setters only
 * expose and replace them and contain no logic. Nothing is derived or validated here. A field
 * missing from the XML stays null, and the numeric fields are boxed Integer or Long, so a missing
 * value stays apart from zero.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false the parser skips any attribute or child of itdRoute that has no matching
 * field here, so extra data in a response does not stop parsing.
 */
@Root(name = "itdRoute", strict = false)
public class ItdRoute{	

	@Attribute(required=false)
	private String active;

	@Attribute(required=false)
	private String delete;

	/**
	 * Simple XML converts this attribute's text to Integer, so text that is not a whole number
	 * raises an exception during parsing instead of leaving null. The same holds for distance,
	 * alternative, routeIndex and routeTripIndex.
	 */
	@Attribute(required=false)
	private Integer changes;

	@Attribute(required=false)
	private Integer distance;

	@Attribute(required=false)
	private Integer alternative;

	@Attribute(required=false)
	private String publicDuration;

	@Attribute(required=false)
	private String individualDuration;

	@Attribute(required=false)
	private String print;

	@Attribute(required=false)
	private Integer routeIndex;

	@Attribute(required=false)
	private Integer routeTripIndex;

	/**
	 * Read as a Long, so a value past the int range, such as 3000000000, still parses.
	 */
	@Attribute(required=false)
	private Long cTime;

	@Attribute(required=false)
	private String searchMode;

	@Attribute(required=false)
	private String vehicleTime;

	@Attribute(required=false)
	private String method;

	@Attribute(required=false)
	private String selected;

	/**
	 * Optional child: when the response has no itdPartialRouteList, this field and
	 * getItdPartialRouteList stay null.
	 */
	@Element(name="itdPartialRouteList", required=false)
	private ItdPartialRouteList itdPartialRouteList;

	/**
	 * Arguments are positional and many share a type, so swapping two Integer or two String
	 * arguments still compiles.
	 */
	public ItdRoute(String active, String delete, Integer changes, Integer distance, Integer alternative,
			String publicDuration, String individualDuration, String print, Integer routeIndex,
			Integer routeTripIndex, Long cTime, String searchMode, String vehicleTime, String method, String selected, ItdPartialRouteList itdPartialRouteList) {
		this.active = active;
		this.delete = delete;
		this.changes = changes;
		this.distance = distance;
		this.alternative = alternative;
		this.publicDuration = publicDuration;
		this.individualDuration = individualDuration;
		this.print = print;
		this.routeIndex = routeIndex;
		this.routeTripIndex = routeTripIndex;
		this.cTime = cTime;
		this.searchMode = searchMode;
		this.vehicleTime = vehicleTime;
		this.method = method;
		this.selected = selected;
		this.itdPartialRouteList = itdPartialRouteList;
	}

	/**
	 * The deserializer uses this no-arg constructor to create an empty instance before it assigns
	 * the annotated fields.
	 */
	public ItdRoute() {}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

	public Integer getChanges() {
		return changes;
	}

	public void setChanges(Integer changes) {
		this.changes = changes;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public Integer getAlternative() {
		return alternative;
	}

	public void setAlternative(Integer alternative) {
		this.alternative = alternative;
	}

	public String getPublicDuration() {
		return publicDuration;
	}

	public void setPublicDuration(String publicDuration) {
		this.publicDuration = publicDuration;
	}

	public String getIndividualDuration() {
		return individualDuration;
	}

	public void setIndividualDuration(String individualDuration) {
		this.individualDuration = individualDuration;
	}

	public String getPrint() {
		return print;
	}

	public void setPrint(String print) {
		this.print = print;
	}

	public Integer getRouteIndex() {
		return routeIndex;
	}

	public void setRouteIndex(Integer routeIndex) {
		this.routeIndex = routeIndex;
	}

	public Integer getRouteTripIndex() {
		return routeTripIndex;
	}

	public void setRouteTripIndex(Integer routeTripIndex) {
		this.routeTripIndex = routeTripIndex;
	}

	public Long getcTime() {
		return cTime;
	}

	public void setcTime(Long cTime) {
		this.cTime = cTime;
	}

	public String getSearchMode() {
		return searchMode;
	}

	public void setSearchMode(String searchMode) {
		this.searchMode = searchMode;
	}

	public String getVehicleTime() {
		return vehicleTime;
	}

	public void setVehicleTime(String vehicleTime) {
		this.vehicleTime = vehicleTime;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public ItdPartialRouteList getItdPartialRouteList() {
		return itdPartialRouteList;
	}

	public void setItdPartialRouteList(ItdPartialRouteList itdPartialRouteList) {
		this.itdPartialRouteList = itdPartialRouteList;
	}
}
