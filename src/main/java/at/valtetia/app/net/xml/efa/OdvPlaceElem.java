/*
 * Maps one odvPlaceElem XML element with Simple XML: six optional attributes and the element's
 * text are bound to string fields and exposed through plain getters and setters, with no parsing
 * or checks.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * With strict set to false, attributes or child elements not declared here are skipped instead of
 * failing the read.
 */
@Root(name = "odvPlaceElem", strict=false)
public class OdvPlaceElem {
	
	@Attribute(required = false)
	private String omc;
	
	@Attribute(required = false)
	private String value;
	
	@Attribute(required = false)
	private String placeID;
	
	@Attribute(required = false)
	private String mainPlace;
	
	@Attribute(required = false)
	private String span;
	
	@Attribute(required = false)
	private String type;
	
	/** Text content of the odvPlaceElem */
	@Text(required = false)
	private String name;
	
	/**
	 * The no-argument constructor lets Simple XML create the object before filling its fields from
	 * the XML.
	 */
	public OdvPlaceElem(){
		
	}
	
	/**
	 * Builds an element by hand with every attribute and the text set at once; any of them may be
	 * null, as all are optional.
	 */
	public OdvPlaceElem(String omc, String value, String placeID,
			String mainPlace, String span, String type, String name) {
		super();
		this.omc = omc;
		this.value = value;
		this.placeID = placeID;
		this.mainPlace = mainPlace;
		this.span = span;
		this.type = type;
		this.name = name;
	}
	
	public String getOmc() {
		return omc;
	}
	public void setOmc(String omc) {
		this.omc = omc;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getPlaceID() {
		return placeID;
	}
	public void setPlaceID(String placeID) {
		this.placeID = placeID;
	}
	public String getMainPlace() {
		return mainPlace;
	}
	public void setMainPlace(String mainPlace) {
		this.mainPlace = mainPlace;
	}
	public String getSpan() {
		return span;
	}
	public void setSpan(String span) {
		this.span = span;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
