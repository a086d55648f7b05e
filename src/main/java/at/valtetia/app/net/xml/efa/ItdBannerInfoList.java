/*
 * Collects the inline infoLink children of itdBannerInfoList; other children are skipped, and with
 * no infoLink the list stays null.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "itdBannerInfoList", strict = false)
public class ItdBannerInfoList {

	@ElementList(entry = "infoLink", inline = true, required = false)
	private List<InfoLink> infoLinks;

	public List<InfoLink> getInfoLinks() {
		return infoLinks;
	}
}
