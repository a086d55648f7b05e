/*
 * Carries an address as five optional string attributes: name, place, street and two extension
 * fields. It has a constructor for building one in code and an empty one for XML reading.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "itdTripRequest", strict = false)
public class ItdAddress {

	@Attribute(name = "name", required = false)
	private String name;
	
	@Attribute(name = "place", required = false)
	private String place;
	
	@Attribute(name = "street", required = false)
	private String street;
	
	@Attribute(name = "addressExt1", required = false)
	private String addressExt1;
	
	@Attribute(name = "addressExt2", required = false)
	private String addressExt2;
	
	/**
	 * Arguments are stored exactly as passed, without trimming or null checks, in the order name,
	 * place, street, first extension, second extension.
	 */
	public ItdAddress(String name, String place, String street, String addressExt1, String addressExt2) {
		this.name = name; this.place = place; this.street = street; this.addressExt1 = addressExt1; this.addressExt2 = addressExt2;
	}
	
	/**
	 * Leaves every part null until the reader or the setters fill it.
	 */
	public ItdAddress() {}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAddressExt1() {
		return addressExt1;
	}

	public void setAddressExt1(String addressExt1) {
		this.addressExt1 = addressExt1;
	}

	public String getAddressExt2() {
		return addressExt2;
	}

	public void setAddressExt2(String addressExt2) {
		this.addressExt2 = addressExt2;
	}

}
