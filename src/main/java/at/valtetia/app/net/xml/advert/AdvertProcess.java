package at.valtetia.app.net.xml.advert;

import org.simpleframework.xml.Root;

/** The process part of the advert configuration; the app reads none of its values. */
@Root(name = "process", strict = false)
public class AdvertProcess {
}
