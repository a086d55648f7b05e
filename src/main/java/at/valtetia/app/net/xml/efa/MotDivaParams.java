/*
 * Holds the five optional attributes of a motDivaParams element (project, network, line,
 * supplement and direction) as raw strings, with no parsing or checks. A missing attribute leaves
 * its field null, and strict = false makes the parser ignore unknown ones.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "motDivaParams", strict = false)
public class MotDivaParams {

	@Attribute(required = false)
	private String project;

	@Attribute(required = false)
	private String network;

	@Attribute(required = false)
	private String line;

	@Attribute(required = false)
	private String supplement;

	@Attribute(required = false)
	private String direction;

	public MotDivaParams(String project, String network, String line,
			String supplement, String direction) {
		this.project = project;
		this.network = network;
		this.line = line;
		this.supplement = supplement;
		this.direction = direction;
	}

	/**
	 * The deserializer creates the instance with this constructor and then assigns the annotated
	 * fields directly.
	 */
	public MotDivaParams() {}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getSupplement() {
		return supplement;
	}

	public void setSupplement(String supplement) {
		this.supplement = supplement;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
}
