/*
 * Maps a StAttrList element whose StAttr children appear inline and are collected in document
 * order into attributes, which may be null when none are present.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "StAttrList", strict = false)
public class StAttrList {

	@ElementList(entry = "StAttr", inline = true, required = false)
	private List<StAttr> attributes;

	public List<StAttr> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<StAttr> attributes) {
		this.attributes = attributes;
	}

}
