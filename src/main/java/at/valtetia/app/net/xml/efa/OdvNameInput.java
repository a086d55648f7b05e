/*
 * Maps odvNameInput with no fields; non-strict parsing skips all its content.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Root;

@Root(name = "odvNameInput", strict = false)
public class OdvNameInput {
}
