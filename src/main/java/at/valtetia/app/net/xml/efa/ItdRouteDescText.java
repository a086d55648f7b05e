/*
 * Holds the text content of an itdRouteDescText element in description, reads no attributes, and
 * leaves description null when the element has no text.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "itdRouteDescText", strict = false)
public class ItdRouteDescText {

	@Text(required=false)
	private String description;

	public ItdRouteDescText(String description) {
		this.description = description;
	}

	public ItdRouteDescText() {}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
