/*
 * Binds a Prod element's five optional attributes to string fields. One of them is also named
 * prod, and all are kept exactly as written in the XML.
 */
package at.valtetia.app.net.xml.hafas.trip;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="Prod" , strict=false)
public class Prod {
	
	@Attribute(required = false)
	private String prod;
	
	@Attribute(required = false)
	private String bike;
	
	@Attribute(required = false)
	private String couchette;
	
	@Attribute(required = false)
	private String direct;
	
	@Attribute(required = false)
	private String sleeper;

	
	/**
	 * Empty constructor for Simple XML, which creates the object and then fills the annotated
	 * fields.
	 */
	public Prod(){
		
	}
	
	/**
	 * Sets all five attributes at once; each may be null, since every attribute is optional.
	 */
	public Prod(String prod, String bike, String couchette, String direct,
			String sleeper) {
		super();
		this.prod = prod;
		this.bike = bike;
		this.couchette = couchette;
		this.direct = direct;
		this.sleeper = sleeper;
	}
	
	public String getProd() {
		return prod;
	}
	public void setProd(String prod) {
		this.prod = prod;
	}
	public String getBike() {
		return bike;
	}
	public void setBike(String bike) {
		this.bike = bike;
	}
	public String getCouchette() {
		return couchette;
	}
	public void setCouchette(String couchette) {
		this.couchette = couchette;
	}
	public String getDirect() {
		return direct;
	}
	public void setDirect(String direct) {
		this.direct = direct;
	}
	public String getSleeper() {
		return sleeper;
	}
	public void setSleeper(String sleeper) {
		this.sleeper = sleeper;
	}
}
