/*
 * Maps a JHandle element with three optional string attributes, tNr, cycle and puic, kept exactly
 * as the XML gives them with no parsing. Each getter returns null when its attribute is missing.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "JHandle", strict = false)
public class JHandle {

	@Attribute(name = "tNr", required = false)
	private String tNr;

	@Attribute(name = "cycle", required = false)
	private String cycle;

	@Attribute(name = "puic", required = false)
	private String puic;

	public String gettNr() {
		return tNr;
	}

	public void settNr(String tNr) {
		this.tNr = tNr;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getPuic() {
		return puic;
	}

	public void setPuic(String puic) {
		this.puic = puic;
	}

}
