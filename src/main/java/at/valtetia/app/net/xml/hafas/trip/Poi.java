/*
 * Holds a Poi element whose type and x, y attributes are stored as strings. The coordinate getters
 * parse these strings into Integer values on every call.
 */
package at.valtetia.app.net.xml.hafas.trip;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="Poi" , strict=false)
public class Poi {
	
	@Attribute(required = false)
	private String type;
	
	@Attribute(required = false)
	private String x;
	
	@Attribute(required = false)
	private String y;
	
	public Poi(){
		
	}
	
	public Poi(String type, String x, String y) {
		super();
		this.type = type;
		this.x = x;
		this.y = y;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Parses the stored string on each call. A missing or non-numeric x prints a stack trace and
	 * returns null, so callers must handle null; for example, "123" yields 123.
	 */
	public Integer getX() {
		Integer x_out = null;
		try{
			x_out = Integer.valueOf(x);
		}catch(Exception e){
			e.printStackTrace();
		}
		return x_out;
	}
	/**
	 * The setter takes a String while the getter returns an Integer, so a value set here is
	 * validated only when it is read.
	 */
	public void setX(String x) {
		this.x = x;
	}
	/**
	 * Same parsing as getX: a null or unparsable y returns null after printing the exception.
	 */
	public Integer getY() {
		Integer y_out = null;
		try{
			y_out = Integer.valueOf(y);
		}catch(Exception e){
			e.printStackTrace();
		}
		return y_out;
	}
	public void setY(String y) {
		this.y = y;
	}

}
