/*
 * Maps a ConSectionList element whose ConSection children appear inline, with no wrapper element,
 * and are collected in document order into sections, which may be null when there are none.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ConSectionList", strict = false)
public class ConSectionList {

	@ElementList(entry = "ConSection", inline = true, required = false)
	private List<ConSection> sections;

	public List<ConSection> getSections() {
		return sections;
	}

	public void setSections(List<ConSection> sections) {
		this.sections = sections;
	}

}
