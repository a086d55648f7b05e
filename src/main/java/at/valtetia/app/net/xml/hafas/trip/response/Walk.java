/*
 * Maps a Walk element with an optional length attribute and optional hide and Duration child
 * elements. hide is read from element text as a Boolean, and each getter returns null when its
 * value is missing.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Walk", strict = false)
public class Walk {

	@Attribute(name = "length", required = false)
	private Integer length;

	@Element(name = "hide", required = false)
	private Boolean hide;

	@Element(name = "Duration", required = false)
	private Duration duration;

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Boolean getHide() {
		return hide;
	}

	public void setHide(Boolean hide) {
		this.hide = hide;
	}

	public Duration getDuration() {
		return duration;
	}

	public void setDuration(Duration duration) {
		this.duration = duration;
	}

}
