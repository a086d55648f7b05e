/*
 * Maps an RFlags element with three Integer attributes and one string attribute, sMode. Simple XML
 * converts the numeric attributes to Integer, so a non-numeric value there fails that conversion.
 */
package at.valtetia.app.net.xml.hafas.trip;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="RFlags" , strict=false)
public class RFlags {
	
	/**
	 * Boxed Integer rather than int lets the field stay null when the attribute is absent.
	 */
	@Attribute(required = false)
	private Integer b;
	
	@Attribute(required = false)
	private Integer f;
	
	@Attribute(required = false)
	private Integer chExtension;
	
	@Attribute(required = false)
	private String sMode;
	
	public RFlags(){
		
	}
	
	/**
	 * Sets all four attributes at once; any Integer argument may be null.
	 */
	public RFlags(Integer b, Integer f, Integer chExtension, String sMode) {
		super();
		this.b = b;
		this.f = f;
		this.chExtension = chExtension;
		this.sMode = sMode;
	}
	
	public Integer getB() {
		return b;
	}
	public void setB(Integer b) {
		this.b = b;
	}
	public Integer getF() {
		return f;
	}
	public void setF(Integer f) {
		this.f = f;
	}
	public Integer getChExtension() {
		return chExtension;
	}
	public void setChExtension(Integer chExtension) {
		this.chExtension = chExtension;
	}
	public String getsMode() {
		return sMode;
	}
	public void setsMode(String sMode) {
		this.sMode = sMode;
	}	
}
