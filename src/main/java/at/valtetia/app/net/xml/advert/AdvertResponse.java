/*
 * Reads the advertConfig root, which holds a version attribute plus zero or more android entries,
 * each mapped to an AdvertAndroid.
 */
package at.valtetia.app.net.xml.advert;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "advertConfig", strict = false)
public class AdvertResponse {
	
	@Attribute(name = "version", required = false)
	private Integer version;
	
	/**
	 * Inline means the android elements sit directly under the root without a wrapper element; if
	 * none appear, the list stays null rather than empty.
	 */
	@ElementList(inline = true, entry = "android", required = false)
	private List<AdvertAndroid> androids;
	
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public List<AdvertAndroid> getAndroids() {
		return androids;
	}

	public void setAndroids(List<AdvertAndroid> androids) {
		this.androids = androids;
	}

}
