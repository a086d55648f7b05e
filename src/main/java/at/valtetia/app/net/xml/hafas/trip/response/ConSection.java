/*
 * Maps one ConSection element of a connection, with optional Departure and Arrival stops plus
 * Journey, GisRoute and Walk children. Nothing here checks which of these appear together, so any
 * getter can return null.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ConSection", strict = false)
public class ConSection {

	/**
	 * Departure and Arrival each wrap a single BasicStop for the start and end of this section.
	 */
	@Element(name = "Departure", required = false)
	private Departure departure;

	@Element(name = "Journey", required = false)
	private Journey journey;

	@Element(name = "Arrival", required = false)
	private Arrival arrival;

	@Element(name = "GisRoute", required = false)
	private GisRoute gisRoute;

	@Element(name = "Walk", required = false)
	private Walk walk;


	public Departure getDeparture() {
		return departure;
	}

	public void setDeparture(Departure departure) {
		this.departure = departure;
	}

	public Journey getJourney() {
		return journey;
	}

	public void setJourney(Journey journey) {
		this.journey = journey;
	}

	public Arrival getArrival() {
		return arrival;
	}

	public void setArrival(Arrival arrival) {
		this.arrival = arrival;
	}

	public GisRoute getGisRoute() {
		return gisRoute;
	}

	public void setGisRoute(GisRoute gisRoute) {
		this.gisRoute = gisRoute;
	}

	public Walk getWalk() {
		return walk;
	}

	public void setWalk(Walk walk) {
		this.walk = walk;
	}

}
