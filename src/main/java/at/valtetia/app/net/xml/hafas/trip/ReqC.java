/*
 * Top-level ReqC element carrying the prod, ver, accessId and lang attributes and wrapping either
 * a ConReq or a ConScrReq child. The latter comes from the response package. Both children are
 * optional, and nothing here stops both or neither being set.
 */
package at.valtetia.app.net.xml.hafas.trip;

import at.valtetia.app.net.xml.hafas.trip.response.ConScrReq;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ReqC" , strict=false)
public class ReqC {
	
	@Attribute(required = false)
	private String prod;
	
	@Attribute(required = false)
	private String ver;
	
	@Attribute(required = false)
	private String accessId;
	
	@Attribute(required = false)
	private String lang;
	
	@Element(name="ConReq", required = false)
	private ConReq conReq;
	
	/**
	 * The ConScrReq type comes from the response package, not from this one.
	 */
	@Element(name="ConScrReq", required = false)
	private ConScrReq conScrReq;
	
	public ReqC(){
		
	}
	
	/**
	 * Fills only the four attributes; conReq and conScrReq remain null until setConReq or
	 * setConScrReq is called.
	 */
	public ReqC(String prod, String ver, String accessId, String lang) {
		super();
		this.prod = prod;
		this.ver = ver;
		this.accessId = accessId;
		this.lang = lang;
	}
	
	public String getProd() {
		return prod;
	}
	public void setProd(String prod) {
		this.prod = prod;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getAccessId() {
		return accessId;
	}
	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public ConReq getConReq() {
		return conReq;
	}
	public void setConReq(ConReq conReq) {
		this.conReq = conReq;
	}

	public ConScrReq getConScrReq() {
		return conScrReq;
	}

	public void setConScrReq(ConScrReq conScrReq) {
		this.conScrReq = conScrReq;
	}
}
