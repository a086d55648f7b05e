/*
 * Maps a ConRes element, the result of a connection query: an optional dir attribute, a ConResCtxt
 * context, an optional Err element and any number of ConnectionList elements.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ConRes", strict = false)
public class ConRes {

	@Attribute(required = false)
	private String dir;

	@Element(name = "ConResCtxt", required = false)
	private ConResCtxt conResCtxt;

	@Element(name = "Err", required = false)
	private Err err;

	/**
	 * With inline set, ConnectionList entries sit directly under ConRes with no wrapper element,
	 * so callers should expect this list to be null when none are present.
	 */
	@ElementList(entry = "ConnectionList", inline = true, required = false)
	private List<ConnectionList> ConnectionLists;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public ConResCtxt getConResCtxt() {
		return conResCtxt;
	}

	public void setConResCtxt(ConResCtxt conResCtxt) {
		this.conResCtxt = conResCtxt;
	}

	public List<ConnectionList> getConnectionLists() {
		return ConnectionLists;
	}

	public void setConnectionLists(List<ConnectionList> ConnectionLists) {
		this.ConnectionLists = ConnectionLists;
	}

	public Err getErr() {
		return err;
	}

	public void setErr(Err err) {
		this.err = err;
	}

}
