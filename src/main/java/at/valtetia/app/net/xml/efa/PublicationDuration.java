/*
 * Maps publicationDuration with no fields; its content is skipped by non-strict parsing.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Root;

@Root(name = "publicationDuration", strict = false)
public class PublicationDuration {
}
