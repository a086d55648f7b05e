/*
 * Holds the itdRequest root of a departure monitor reply as a Simple XML bean. It has ten string
 * attributes describing the session and server, plus two optional child elements: one for the
 * departure monitor request and one for an info link list. Non-strict mapping ignores unknown
 * content, and every member is optional, so any of them may be null after parsing. No date, number
 * or unit parsing happens here, so callers convert the values themselves.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "itdRequest", strict = false)
public class DMResponse  {
    
    /**
     * Every attribute here is declared String, so the reader stores the attribute text unchanged.
     */
    @Attribute(name = "language", required = false)
    private String language;
 
    @Attribute(name = "sessionID", required = false)
    private String sessionID;
 
    @Attribute(name = "client", required = false)
    private String client;
 
    @Attribute(name = "serverID", required = false)
    private String serverID;
 
    @Attribute(name = "clientIP", required = false)
    private String clientIP;
 
    @Attribute(name = "version", required = false)
    private String version;
 
    @Attribute(name = "virtDir", required = false)
    private String virtDir;
 
    @Attribute(name = "now", required = false)
    private String now;
 
    @Attribute(name = "nowWD", required = false)
    private String nowWD;
 
    @Attribute(name = "lengthUnit", required = false)
    private String lengthUnit;
 
    @Element(name = "itdDepartureMonitorRequest", required = false)
    private ItdDepartureMonitorRequest itdDepartureMonitorRequest;
 

	/**
	 * Read from an itdInfoLinkList child of the root; when that child is absent, the field and its
	 * getter give null.
	 */
	@Element(name = "itdInfoLinkList", required = false)
	private ItdInfoLinkList itdInfoLinkList;
	 
	/**
	 * Leaves every field null and gives the XML reader an instance to fill field by field.
	 */
	public DMResponse() {
		
	}
	 
    /**
     * Builds a fully populated response in code, storing arguments as given in declaration order
     * with the two child objects last. There is no copying or validation, so nulls pass straight
     * through.
     */
    public DMResponse(String language, String sessionID, String client,
            String serverID, String clientIP, String version, String virtDir,
            String now, String nowWD, String lengthUnit,
            ItdDepartureMonitorRequest itdDepartureMonitorRequest, ItdInfoLinkList itdInfoLinkList) {
        this.language = language;
        this.sessionID = sessionID;
        this.client = client;
        this.serverID = serverID;
        this.clientIP = clientIP;
        this.version = version;
        this.virtDir = virtDir;
        this.now = now;
        this.nowWD = nowWD;
        this.lengthUnit = lengthUnit;
        this.itdDepartureMonitorRequest = itdDepartureMonitorRequest;
        this.itdInfoLinkList = itdInfoLinkList;
    }

    public ItdInfoLinkList getItdInfoLinkList() {
		return itdInfoLinkList;
	}
	 
    public void setItdInfoLinkList(ItdInfoLinkList itdInfoLinkList) {
		this.itdInfoLinkList = itdInfoLinkList;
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
 
    /**
     * Returns the nested departure monitor element, or null when the reply had none, so callers
     * should check before descending into it.
     */
    public ItdDepartureMonitorRequest getItdDepartureMonitorRequest() {
        return itdDepartureMonitorRequest;
    }
 
    public void setItdDepartureMonitorRequest(
            ItdDepartureMonitorRequest itdDepartureMonitorRequest) {
        this.itdDepartureMonitorRequest = itdDepartureMonitorRequest;
    }
}
