/*
 * Models a ConReq element: optional Start, Dest, ReqT and RFlags children plus a deliverPolyline
 * attribute. It is built through setters or Simple XML and then read back through getters.
 */
package at.valtetia.app.net.xml.hafas.trip;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ConReq" , strict=false)
public class ConReq {
	
	@Element(name="Start" , required=false)
	private Start start;
	
	@Element(name="Dest"  , required=false)
	private Dest dest;
	
	@Element(name="ReqT" , required=false)
	private ReqT reqT;
	
	/**
	 * The RFlags child is held in a field named fFlags, which is why its accessors are getfFlags
	 * and setfFlags.
	 */
	@Element(name="RFlags" , required=false)
	private RFlags fFlags;
	
	@Attribute(required = false)
	private String deliverPolyline;
	
	public ConReq(){
		
	}
	
	/**
	 * Sets only deliverPolyline; start, destination, request time and flags stay null until their
	 * setters are called.
	 */
	public ConReq(String deliverPolyline) {
		super();
		this.deliverPolyline = deliverPolyline;
	}

	public String getDeliverPolyline() {
		return deliverPolyline;
	}

	public void setDeliverPolyline(String deliverPolyline) {
		this.deliverPolyline = deliverPolyline;
	}

	public Start getStart() {
		return start;
	}

	public void setStart(Start start) {
		this.start = start;
	}

	public Dest getDest() {
		return dest;
	}

	public void setDest(Dest dest) {
		this.dest = dest;
	}

	public ReqT getReqT() {
		return reqT;
	}

	public void setReqT(ReqT reqT) {
		this.reqT = reqT;
	}

	public RFlags getfFlags() {
		return fFlags;
	}

	public void setfFlags(RFlags fFlags) {
		this.fFlags = fFlags;
	}
}
