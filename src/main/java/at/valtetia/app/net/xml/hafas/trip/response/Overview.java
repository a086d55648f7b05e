/*
 * Maps an Overview element that summarises one connection: its Date, the Departure and Arrival
 * stops, the Transfers text, the Duration and the Products. Every child is optional, so any getter
 * may return null.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Overview", strict = false)
public class Overview {

	/**
	 * This is the package's own Date class, whose getDate parses the yyyyMMdd text on request.
	 */
	@Element(name = "Date", required = false)
	private Date date;

	@Element(name = "Departure", required = false)
	private Departure departure;

	@Element(name = "Arrival", required = false)
	private Arrival arrival;

	/**
	 * Transfers is kept as the raw element text in a String, so callers must parse it themselves
	 * to get a number.
	 */
	@Element(name = "Transfers", required = false)
	private String transfers;

	@Element(name = "Duration", required = false)
	private Duration duration;

	@Element(name = "Products", required = false)
	private Products products;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Departure getDeparture() {
		return departure;
	}

	public void setDeparture(Departure departure) {
		this.departure = departure;
	}

	public Arrival getArrival() {
		return arrival;
	}

	public void setArrival(Arrival arrival) {
		this.arrival = arrival;
	}

	public String getTransfers() {
		return transfers;
	}

	public void setTransfers(String transfers) {
		this.transfers = transfers;
	}

	public Duration getDuration() {
		return duration;
	}

	public void setDuration(Duration duration) {
		this.duration = duration;
	}

	public Products getProducts() {
		return products;
	}

	public void setProducts(Products products) {
		this.products = products;
	}

}
