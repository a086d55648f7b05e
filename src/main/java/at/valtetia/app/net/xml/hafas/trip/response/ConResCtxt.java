/*
 * Keeps the element's text content as one string, settable as well as readable, so it can be
 * written as well as parsed.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "ConResCtxt", strict = false)
public class ConResCtxt {

	@Text(required = false)
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
