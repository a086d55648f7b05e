/*
 * Maps a Journey element that groups a JHandle, a PassList and a JourneyAttributeList. All three
 * are optional and stay null when absent.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Journey", strict = false)
public class Journey {

	@Element(name = "JHandle", required = false)
	private JHandle jHandle;

	/**
	 * The PassList holds BasicStop entries in document order; getRouteStation can turn each of
	 * them into a database Station.
	 */
	@Element(name = "PassList", required = false)
	private PassList passList;

	@Element(name = "JourneyAttributeList", required = false)
	private JourneyAttributeList journeyAttributeList;

	public JHandle getjHandle() {
		return jHandle;
	}

	public void setjHandle(JHandle jHandle) {
		this.jHandle = jHandle;
	}

	public JourneyAttributeList getJourneyAttributeList() {
		return journeyAttributeList;
	}

	public void setJourneyAttributeList(
			JourneyAttributeList journeyAttributeList) {
		this.journeyAttributeList = journeyAttributeList;
	}

	public PassList getPassList() {
		return passList;
	}

	public void setPassList(PassList passList) {
		this.passList = passList;
	}

}
