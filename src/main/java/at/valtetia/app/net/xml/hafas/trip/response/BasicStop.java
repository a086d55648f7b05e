/*
 * Maps a BasicStop XML element: optional index and type attributes, a Station, Address or Poi
 * location, Arr and Dep timing data and a StAttrList. getRouteStation turns this parsed stop into
 * a database Station bean by copying location fields from the first of station, poi or address
 * that is set.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import at.valtetia.app.net.xml.hafas.trip.Address;
import at.valtetia.app.net.xml.hafas.trip.Poi;
import at.valtetia.app.net.xml.hafas.trip.Station;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BasicStop", strict = false)
public class BasicStop {

	@Attribute(required = false)
	private Integer index;

	@Attribute(required = false)
	private String type;

	@Element(name = "Station", required = false)
	private Station station;

	@Element(name = "Address", required = false)
	private Address address;

	@Element(name = "Poi", required = false)
	private Poi poi;

	@Element(name = "Arr", required = false)
	private Arr arr;

	@Element(name = "Dep", required = false)
	private Dep dep;

	@Element(name = "StAttrList", required = false)
	private StAttrList stAttrList;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
	}

	public Arr getArr() {
		return arr;
	}

	public void setArr(Arr arr) {
		this.arr = arr;
	}

	public Dep getDep() {
		return dep;
	}

	public void setDep(Dep dep) {
		this.dep = dep;
	}

	public StAttrList getStAttrList() {
		return stAttrList;
	}

	public void setStAttrList(StAttrList stAttrList) {
		this.stAttrList = stAttrList;
	}

	/**
	 * Always returns a new bean, never null; its fields keep their defaults when station, poi and
	 * address are all null. Station wins over poi and poi over address when several are set.
	 */
	public at.valtetia.app.database.beans.Station getRouteStation() {

		at.valtetia.app.database.beans.Station routeStation = new at.valtetia.app.database.beans.Station();

		if ( station != null )
		{
			routeStation.setName( station.getName() );
			// The station's external number must be non-null here, because intValue() is called on
			// it directly.
			routeStation.setStopID( station.getExternalStationNr().intValue() );
			// Y goes to latitude and X to longitude, the same mapping the poi branch uses.
			routeStation.setLatitude( station.getY() );
			routeStation.setLongitude( station.getX() );
		}
		else if ( poi != null )
		{
			// Poi coordinates are optional, so each is copied only when present, and a poi stop
			// gets no name.
			Integer y = poi.getY();
			if ( y != null )
				routeStation.setLatitude( y );

			Integer x = poi.getX();
			if ( x != null )
				routeStation.setLongitude( x );
		}
		else if ( address != null )
		{
			routeStation.setName( address.getName() );
		}

		return routeStation;
	}

}
