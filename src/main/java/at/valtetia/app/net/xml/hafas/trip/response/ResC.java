/*
 * Root of a trip answer: the lang attribute, any Err children and the ConRes result. Errors and
 * result are parsed independently, so both, one or neither may be present; the error list is null
 * when no Err occurs.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ResC", strict = false)
public class ResC {

	@Attribute(required = false)
	private String lang;

	@ElementList(entry = "Err", inline = true, required = false)
	private List<Err> errors;

	@Element(name = "ConRes", required = false)
	private ConRes conRes;

	public String getLang() {
		return lang;
	}

	public List<Err> getErrors() {
		return errors;
	}

	public ConRes getConRes() {
		return conRes;
	}
}
