/*
 * Maps the itdAddInfoRequest element, which has a request id attribute and one optional child
 * carrying the additional travel information entries.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "itdAddInfoRequest", strict = false)
public class ItdAddInfoRequest {

    @Attribute(name = "requestID", required = false)
    private String requestID;
 
	/**
	 * Left null when the reply contains no itdAdditionalTravelInformations child, so callers need
	 * a null check before walking the entries.
	 */
	@Element(name = "itdAdditionalTravelInformations", required = false)
    private ItdAdditionalTravelInformations itdAdditionalTravelInformations;

    public String getRequestID() {
        return requestID;
    }
 
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }
 
	public ItdAdditionalTravelInformations getItdAdditionalTravelInformations() {
		return itdAdditionalTravelInformations;
	}
 
	public void setItdAdditionalTravelInformations(
		ItdAdditionalTravelInformations itdAdditionalTravelInformations) {
		this.itdAdditionalTravelInformations = itdAdditionalTravelInformations;
	}
}
