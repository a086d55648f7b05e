/*
 * One connection of a trip answer: an Overview child and a ConSectionList child, either null when
 * the answer leaves it out.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Connection", strict = false)
public class Connection {

	@Element(name = "Overview", required = false)
	private Overview overview;

	@Element(name = "ConSectionList", required = false)
	private ConSectionList conSectionList;

	public Overview getOverview() {
		return overview;
	}

	public ConSectionList getConSectionList() {
		return conSectionList;
	}
}
