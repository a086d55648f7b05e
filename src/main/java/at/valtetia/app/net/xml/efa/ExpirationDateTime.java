package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Root;

/** Same shape as the creation time: one itdDateTime. */
@Root(name = "expirationDateTime", strict = false)
public class ExpirationDateTime extends CreationTime {
}
