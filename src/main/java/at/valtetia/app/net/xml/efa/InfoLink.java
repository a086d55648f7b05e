/*
 * Describes one info link: three text children, a nested InfoText with the message body, and an
 * optional parameter list. All are read leniently, so any missing child stays null.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class InfoLink {
	@Element(name = "infoLinkText", required = false)
	private String infoLinkText;
	
	@Element(name = "infoLinkImage", required = false)
	private String infoLinkImage;
	
	@Element(name = "infoLinkURL", required = false)
	private String infoLinkURL;
	
	@Element(name = "infoText", required = false)
	private InfoText infoText;
	
	@Element(name = "paramList", required = false)
	private ParamList paramList;
	
	/**
	 * Leaves all fields null for the XML reader to fill.
	 */
	public InfoLink() {
	
	}
	
	/**
	 * Sets only the URL and the text object; link text, image and parameter list stay null.
	 */
	public InfoLink(String infoLinkURL, InfoText infoText) {
		this.infoLinkURL = infoLinkURL;
		this.infoText = infoText;
	}
	
	public ParamList getParamList() {
		return paramList;
	}

	public void setParamList(ParamList paramList) {
		this.paramList = paramList;
	}

	public String getInfoLinkURL() {
		return infoLinkURL;
	}
	
	public void setInfoLinkURL(String infoLinkURL) {
		this.infoLinkURL = infoLinkURL;
	}
	
	public InfoText getInfoText() {
		return infoText;
	}
	
	public void setInfoText(InfoText infoText) {
		this.infoText = infoText;
	}

	public String getInfoLinkText() {
		return infoLinkText;
	}

	public void setInfoLinkText(String infoLinkText) {
		this.infoLinkText = infoLinkText;
	}
}
