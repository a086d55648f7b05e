package at.valtetia.app.net.xml.advert;

import org.simpleframework.xml.Root;

/** The splash part of the advert configuration; the app reads none of its values. */
@Root(name = "splash", strict = false)
public class AdvertSplash {
}
