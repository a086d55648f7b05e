/*
 * Maps a root element named itdRequest, despite the class name, holding session and server
 * attributes plus two optional nested requests, itdAddInfoRequest and itdTripRequest. Simple XML
 * fills the fields through the implicit no-argument constructor, and callers read them back
 * through getters. Every value is optional, so any getter may return null when the source XML
 * lacks that part.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Strict mode is off, so undeclared attributes and children in the response are ignored rather
 * than causing a read failure.
 */
@Root(name = "itdRequest", strict=false)
public class TPResponse {
	
	/**
	 * This and the next element are independent; either, both or neither may be present, so
	 * callers must check each for null.
	 */
	@Element(name = "itdAddInfoRequest", required = false)
	private ItdAddInfoRequest itdAddInfoRequest;
	
	@Element(name = "itdTripRequest", required = false)
	private ItdTripRequest itdTripRequest;

	/**
	 * Every attribute is kept as the raw string from the XML; no value, including the time fields
	 * now and nowWD, is parsed here.
	 */
	@Attribute(required = false)
	private String language;
	
	@Attribute(required = false)
	private String sessionID;
	
	@Attribute(required = false)
	private String client;
	
	@Attribute(required = false)
	private String serverID;
	
	@Attribute(required = false)
	private String clientIP;
	
	@Attribute(required = false)
	private String version;
	
	@Attribute(required = false)
	private String virtDir;
	
	@Attribute(required = false)
	private String now;
	
	@Attribute(required = false)
	private String nowWD;
	
	@Attribute(required = false)
	private String lengthUnit;
	
	public ItdAddInfoRequest getItdAddInfoRequest() {
		return itdAddInfoRequest;
	}

	public void setItdAddInfoRequest(ItdAddInfoRequest itdAddInfoRequest) {
		this.itdAddInfoRequest = itdAddInfoRequest;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVirtDir() {
		return virtDir;
	}

	public void setVirtDir(String virtDir) {
		this.virtDir = virtDir;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public String getNowWD() {
		return nowWD;
	}

	public void setNowWD(String nowWD) {
		this.nowWD = nowWD;
	}

	public String getLengthUnit() {
		return lengthUnit;
	}

	public void setLengthUnit(String lengthUnit) {
		this.lengthUnit = lengthUnit;
	}

	public ItdTripRequest getItdTripRequest() {
		return itdTripRequest;
	}

	public void setItdTripRequest(ItdTripRequest itdTripRequest) {
		this.itdTripRequest = itdTripRequest;
	}

}
