/*
 * Describes a trip start as optional Station, Poi or Address children plus an optional Prod
 * element, unlike Dest. None of them is required, so each getter may return null.
 */
package at.valtetia.app.net.xml.hafas.trip;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Start" , strict=false)
public class Start {
	
	@Element(name="Prod", required = false)
	private Prod prod;
	
	@Element(name="Station", required = false)
	private Station station;
	
	@Element(name="Poi" , required = false)
	private Poi poi;
	
	/**
	 * As in Dest, the Address child is held in a field spelled adress with matching accessor
	 * names.
	 */
	@Element(name="Address",  required = false)
	private Address adress;

	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
	}

	public Prod getProd() {
		return prod;
	}

	public void setProd(Prod prod) {
		this.prod = prod;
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
