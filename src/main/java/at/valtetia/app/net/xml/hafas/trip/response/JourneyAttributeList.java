/*
 * Maps a JourneyAttributeList element whose JourneyAttribute children appear inline, directly
 * under it, and are gathered in document order into attributes, which may be null when there are
 * none.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "JourneyAttributeList", strict = false)
public class JourneyAttributeList {

	@ElementList(entry = "JourneyAttribute", inline = true, required = false)
	private List<JourneyAttribute> attributes;

	public List<JourneyAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<JourneyAttribute> attributes) {
		this.attributes = attributes;
	}

}
