/*
 * Maps one android element of an advert configuration onto a plain bean that the Simple XML
 * framework fills from four attributes and two child elements. Because strict is false, unknown
 * attributes or children are skipped instead of failing the read, and since every member is
 * optional, any absent one stays null.
 */
package at.valtetia.app.net.xml.advert;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "android", strict = false)
public class AdvertAndroid {

	@Attribute(name = "id", required = false)
	private String id;

	/**
	 * Boxed types let a missing attribute stay null, so callers must check before unboxing, for
	 * example before comparing with an int.
	 */
	@Attribute(name = "versionCode", required = false)
	private Integer versionCode;

	@Attribute(name = "customAdvert", required = false)
	private Boolean customAdvert;

	@Attribute(name = "admobAdvert", required = false)
	private Boolean admobAdvert;

	@Element(name = "splash", required = false)
	private AdvertSplash splash;

	@Element(name = "process", required = false)
	private AdvertProcess process;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public Boolean getCustomAdvert() {
		return customAdvert;
	}

	public void setCustomAdvert(Boolean customAdvert) {
		this.customAdvert = customAdvert;
	}

	public Boolean getAdmobAdvert() {
		return admobAdvert;
	}

	public void setAdmobAdvert(Boolean admobAdvert) {
		this.admobAdvert = admobAdvert;
	}

	public AdvertSplash getSplash() {
		return splash;
	}

	public void setSplash(AdvertSplash splash) {
		this.splash = splash;
	}

	public AdvertProcess getProcess() {
		return process;
	}

	public void setProcess(AdvertProcess process) {
		this.process = process;
	}

}
