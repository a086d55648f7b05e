/*
 * Maps Products with no fields, so its content is skipped.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Root;

@Root(name = "Products", strict = false)
public class Products {
}
