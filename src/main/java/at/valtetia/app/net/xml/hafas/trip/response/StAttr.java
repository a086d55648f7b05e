/*
 * Maps StAttr with no fields; non-strict parsing skips its content.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Root;

@Root(name = "StAttr", strict = false)
public class StAttr {
}
