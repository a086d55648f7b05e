/*
 * Maps itdMessage: its code attribute as a boxed Integer, null when absent, and the element's text
 * content as the error message, null when missing.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "itdMessage", strict = false)
public class ItdMessage {

	@Attribute(required = false)
	private Integer code;

	@Text(required = false)
	private String errorMessage;

	public Integer getCode() {
		return code;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
