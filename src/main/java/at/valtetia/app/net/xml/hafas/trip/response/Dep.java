/*
 * Maps a Dep XML element through the Simple XML framework: an optional getOut attribute plus
 * optional Time and Platform child elements, each left null when missing.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, the parser skips unmapped elements and attributes instead of failing
 * on them.
 */
@Root(name = "Dep", strict = false)
public class Dep {

	@Attribute(name = "getOut", required = false)
	private String getOut;

	@Element(name = "Time", required = false)
	private Time time;

	@Element(name = "Platform", required = false)
	private Platform platform;

	public String getGetOut() {
		return getOut;
	}

	public void setGetOut(String getOut) {
		this.getOut = getOut;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	public Platform getPlatform() {
		return platform;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}

}
