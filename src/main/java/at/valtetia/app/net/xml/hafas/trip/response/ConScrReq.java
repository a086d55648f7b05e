/*
 * Maps a ConScrReq element with optional nrCons and scr attributes and a ConResCtxt child. nrCons
 * is read as an Integer, so its getter returns null rather than zero when the attribute is
 * missing.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ConScrReq", strict = false)
public class ConScrReq {

	@Attribute(name = "nrCons", required = false)
	private Integer nrCons;

	@Attribute(name = "scr", required = false)
	private String scr;

	@Element(name = "ConResCtxt", required = false)
	private ConResCtxt conResCtxt;

	public String getScr() {
		return scr;
	}

	public void setScr(String scr) {
		this.scr = scr;
	}

	public Integer getNrCons() {
		return nrCons;
	}

	public void setNrCons(Integer nrCons) {
		this.nrCons = nrCons;
	}

	public ConResCtxt getConResCtxt() {
		return conResCtxt;
	}

	public void setConResCtxt(ConResCtxt conResCtxt) {
		this.conResCtxt = conResCtxt;
	}

}
