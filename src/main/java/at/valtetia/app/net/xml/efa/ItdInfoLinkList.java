/*
 * Binds the itdInfoLinkList element, keeping only its optional itdBannerInfoList child. With
 * strict = false the parser skips every other child, and the field stays null when that child is
 * missing; the no-argument constructor is the one the parser uses.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <itdInfoLinkList>
 */
@Root(name = "itdInfoLinkList", strict = false)
public class ItdInfoLinkList {

    @Element(name = "itdBannerInfoList", required = false)
    private ItdBannerInfoList itdBannerInfoList;

    public ItdInfoLinkList(ItdBannerInfoList itdBannerInfoList) {
        this.itdBannerInfoList = itdBannerInfoList;
    }

    public ItdInfoLinkList() {
    }

    public ItdBannerInfoList getItdBannerInfoList() {
        return itdBannerInfoList;
    }

    public void setItdBannerInfoList(ItdBannerInfoList itdBannerInfoList) {
        this.itdBannerInfoList = itdBannerInfoList;
    }

}
