/*
 * Represents one additional travel information entry, such as a disruption or a general notice,
 * read from XML by the Simple framework. Attributes give its type, ids, flags and priority;
 * children give validity periods, publication and expiry data, creation time, an info link and the
 * affected lines. getInternalType collapses the raw type string into a numeric category, and
 * getValidityPeriod offers the first period when only one matters.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "itdAdditionalTravelInformation", strict = false)
public class ItdAdditionalTravelInformation {

    /**
     * These type values are compared case-sensitively in getInternalType; any other text,
     * including a different capitalisation, falls through to the default category.
     */
    public static final String TYPE_TRAFFIC_SITUATION = "trafficSituation";
    public static final String TYPE_LINE_BLOCKING = "lineBlocking";
    public static final String TYPE_STOP_BLOCKING = "stopBlocking";
    public static final String TYPE_ROUTE_BLOCKING = "routeBlocking";
    public static final String TYPE_STOP = "stopInfo";
    public static final String TYPE_GENRAL_INFO = "generalInfo";
    public static final String TYPE_LINE = "lineInfo";
    public static final String TYPE_BANNER_INFO = "bannerInfo";
    public static final String TYPE_ROUTE_INFO = "routeInfo";

    @Attribute(name = "type", required = false)
    private String type;
 
    @Attribute(name = "infoID", required = false)
    private String infoID;
 
    @Attribute(name = "seqID", required = false)
    private String seqID;
 
    /**
     * Boolean attributes stay null when absent, which is different from false, so unboxing without
     * a check throws.
     */
    @Attribute(name = "deactivated", required = false)
    private Boolean deactivated;
 
    @Attribute(name = "affectTimetable", required = false)
    private Boolean affectTimetable;
 
    @Attribute(name = "providerCode", required = false)
    private Boolean providerCode;
 
    @Attribute(name = "priority", required = false)
    private String priority;

    /**
     * Each validityPeriod child sits directly under this element and is collected in document
     * order; with none present, the list is null, not empty.
     */
    @ElementList(entry = "validityPeriod", required = false, inline = true)
    private List<ValidityPeriod> validityPeriods;
 
    @Element(name = "publicationDuration", required = false)
    private PublicationDuration publicationDuration;
 
    @Element(name = "expirationDateTime", required = false)
    private ExpirationDateTime expirationDateTime;
 
    @Element(name = "creationTime", required = false)
    private CreationTime creationTime;
 
    @Element(name = "infoLink", required = false)
    private InfoLink infoLink;
	 
    /**
     * Each concernedLines child is read as an ItdServingLine. Like the validity list, this list
     * stays null when no such children exist.
     */
    @ElementList(entry = "concernedLines", required = false, inline = true)
	private List<ItdServingLine> concernedLines;
 
	/**
	 * Used when the XML reader creates the object before setting its fields.
	 */
	public ItdAdditionalTravelInformation() {}
 
    public String getType() {
        return type;
    }
 
    public void setType(String type) {
        this.type = type;
    }
 
    public String getInfoID() {
        return infoID;
    }
 
    public void setInfoID(String infoID) {
        this.infoID = infoID;
    }
 
    public String getSeqID() {
        return seqID;
    }
 
    public void setSeqID(String seqID) {
        this.seqID = seqID;
    }
 
    public Boolean getDeactivated() {
        return deactivated;
    }
 
    public void setDeactivated(Boolean deactivated) {
        this.deactivated = deactivated;
    }
 
    public Boolean getAffectTimetable() {
        return affectTimetable;
    }
 
    public void setAffectTimetable(Boolean affectTimetable) {
        this.affectTimetable = affectTimetable;
    }
 
    public Boolean getProviderCode() {
        return providerCode;
    }
 
    public void setProviderCode(Boolean providerCode) {
        this.providerCode = providerCode;
    }
 
    public String getPriority() {
        return priority;
    }
 
    public void setPriority(String priority) {
        this.priority = priority;
    }
 
    /**
     * Returns the first validity period in document order, or null when the list is null or empty;
     * later periods must be read from getValidityPeriods.
     */
    public ValidityPeriod getValidityPeriod() {
    	if (validityPeriods != null && validityPeriods.size() > 0)
    		return validityPeriods.get(0);
    	else
    		return null;
    }

    public List<ValidityPeriod> getValidityPeriods() {
        return validityPeriods;
    }
    
    public void setValidityPeriods(List<ValidityPeriod> validityPeriods) {
        this.validityPeriods = validityPeriods;
    }
 
    public PublicationDuration getPublicationDuration() {
        return publicationDuration;
    }
 
    public void setPublicationDuration(PublicationDuration publicationDuration) {
        this.publicationDuration = publicationDuration;
    }
 
    public ExpirationDateTime getExpirationDateTime() {
        return expirationDateTime;
    }
 
    public void setExpirationDateTime(ExpirationDateTime expirationDateTime) {
        this.expirationDateTime = expirationDateTime;
    }
 
    public CreationTime getCreationTime() {
        return creationTime;
    }
 
    public void setCreationTime(CreationTime creationTime) {
        this.creationTime = creationTime;
    }
 
    public InfoLink getInfoLink() {
        return infoLink;
    }
 
    public void setInfoLink(InfoLink infoLink) {
        this.infoLink = infoLink;
    }
 
	public List<ItdServingLine> getConcernedLines() {
		return concernedLines;
	}
 
	public void setConcernedLines(List<ItdServingLine> concernedLines) {
		this.concernedLines = concernedLines;
	}
	
	// Maps the info type to an internal category code; unknown types count as 400.
	public int getInternalType() {
		// A null type skips every comparison and lands on the fallback at the end.
		if (getType() != null) {
			if (getType().equals(TYPE_LINE)) {
				return 100;
			} else if (getType().equals(TYPE_STOP_BLOCKING) || getType().equals(TYPE_LINE_BLOCKING) || getType().equals(TYPE_TRAFFIC_SITUATION) || getType().equals(TYPE_ROUTE_BLOCKING)) {
				return 200;
			} else if (getType().equals(TYPE_ROUTE_INFO)) {
				return 600;
			} else if (getType().equals(TYPE_STOP)) {
				return 600;
			} else if (getType().equals(TYPE_GENRAL_INFO)) {
				// generalInfo and bannerInfo give 400, the same value the fallback returns for
				// unknown or null types.
				return 400;
			} else if (getType().equals(TYPE_BANNER_INFO)) {
				return 400;
			}
		}
		return 400;
	}
}
