/*
 * Describes a destination as an optional Station, Poi or Address child element. Nothing here
 * requires exactly one of them to be set, so readers must check each for null.
 */
package at.valtetia.app.net.xml.hafas.trip;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Dest" , strict=false)
public class Dest {

	@Element(name="Station", required = false)
	private Station station;
	
	@Element(name="Poi", required = false)
	private Poi poi;
	
	/**
	 * The Address element is stored in a field spelled adress, matched by getAdress and setAdress.
	 */
	@Element(name="Address", required = false)
	private Address adress;

	
	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public Address getAdress() {
		return adress;
	}

	public void setAdress(Address adress) {
		this.adress = adress;
	}
}
