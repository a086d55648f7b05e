/*
 * Holds the four text parts of an infoText element: subject, content, subtitle and additional
 * text. Each is an optional child whose absence leaves its field null.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "infoText", strict = false)
public class InfoText {
	
	@Element(name = "subject", required = false)
	private String subject;
	
	@Element(name = "content", required = false)
	private String content;

	@Element(name = "subtitle", required = false)
	private String subtitle;

	@Element(name = "additionalText", required = false)
	private String additionalText;

	public InfoText() {
	
	}
	
	/**
	 * Parameter order differs from field order: content comes first and subject third. For
	 * example, new InfoText(body, sub, head, extra) sets subject to head and content to body.
	 */
	public InfoText(String content, String subtitle, String subject, String additionalText) {
		this.content = content; this.subtitle = subtitle; this.subject = subject; this.additionalText = additionalText;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAdditionalText() {
		return additionalText;
	}

	public void setAdditionalText(String additionalText) {
		this.additionalText = additionalText;
	}
}
