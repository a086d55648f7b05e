/*
 * Collects the repeated itdAdditionalTravelInformation children, which sit inline without a
 * wrapper element; when none occur the list is left null, not empty.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "itdAdditionalTravelInformations", strict = false)
public class ItdAdditionalTravelInformations {

	@ElementList(entry = "itdAdditionalTravelInformation", inline = true, required = false)
	private List<ItdAdditionalTravelInformation> infos;

	public List<ItdAdditionalTravelInformation> getInfos() {
		return infos;
	}
}
