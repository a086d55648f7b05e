/*
 * Binds one Journey XML element, read with Simple XML, to string fields for schedule, direction,
 * operator and delay data, plus an inline list of HIMMessage entries. Beyond plain accessors it
 * derives two things. getDelayInMin turns the delay attributes into whole minutes, falling back
 * from delay to approxDelay to e_delay. getInfo and getGlobalMessage pick a text out of
 * delayReason and the HIMMessage list, split by whether a message has a global attribute.
 */
package at.valtetia.app.net.xml.hafas;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name="Journey" , strict=false)
public class Journey {
	
	@Attribute(required = false)
	private String platform;
	
	@Attribute(required = false)
	private String fpTime;
	
	@Attribute(required = false)
	private String fpDate;
	
	@Attribute(required = false)
	private String delay;
	
	@Attribute(required = false)
	private String e_delay;
	
	@Attribute(required = false)
	private String approxDelay;
	
	@Attribute(required = false)
	private String targetLoc;
	
	@Attribute(required = false)
	private String dirnr;
	
	@Attribute(required = false)
	private String hafasname;
	
	@Attribute(required = false)
	private String prod;
	
	@Attribute(required = false)
	private String dir;
	
	@Attribute(required = false)
	private String operator;
	
	@Attribute(required = false)
	private String administration;
	
	@Attribute(required = false)
	private String is_reachable;
	
	/**
	 * Reads the attribute named class from the path Journey below this element; the name is given
	 * explicitly because class is a Java keyword.
	 */
	@Attribute(name="class", required = false)
	@Path("Journey")
	private String classname;
	
	@Attribute(required = false)
	private String delayReason;
	
	/**
	 * HIMMessage children appear directly under Journey, with no wrapper element; the list may
	 * stay null when there are none, which both message getters check.
	 */
	@ElementList(entry = "HIMMessage",required = false , inline=true)
	private List<HIMMessage> messages;
	
	public Journey(){
		
	}

	public Journey(String fpTime, String fpDate, String delay,
			String targetLoc, String dirnr, String hafasname, String prod,
			String dir, String operator, String administration,
			String is_reachable) {
		super();
		this.fpTime = fpTime;
		this.fpDate = fpDate;
		this.delay = delay;
		this.targetLoc = targetLoc;
		this.dirnr = dirnr;
		this.hafasname = hafasname;
		this.prod = prod;
		this.dir = dir;
		this.operator = operator;
		this.administration = administration;
		this.is_reachable = is_reachable;
	}

	public String getFpTime() {
		return fpTime;
	}

	public void setFpTime(String fpTime) {
		this.fpTime = fpTime;
	}

	public String getFpDate() {
		return fpDate;
	}
	
	public void setFpDate(String fpDate) {
		this.fpDate = fpDate;
	}
	
	public String getDelay() {		
		return delay;
	}	
	
	/**
	 * Each source is used only while the result is still 0, and a null or "-" value is skipped. A
	 * parse failure prints its stack trace and leaves 0, so the next source is tried. For example,
	 * delay "-" with approxDelay "3" yields 3, and delay "+0" with e_delay "2" yields 2.
	 */
	public int getDelayInMin(){
        int delayNumber = 0;
		try {
			if(delay != null && !delay.equals("-")){
				// This rewrites the delay field in place, so getDelay later returns the trimmed text
				// without a plus sign. " +5" yields 5 and an early "-5" yields -5.
				delay = delay.replace("+", "");
				delay = delay.trim();
				delayNumber = Integer.valueOf(delay);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//DELAY attribute not found
		try {
			// An explicit delay of 0 also falls through to this step, so approxDelay can override
			// a reported zero.
			if((delayNumber == 0) && (approxDelay != null && !approxDelay.equals("-"))){
				delayNumber = Integer.valueOf(approxDelay);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//DELAY attribute not found
		try {
			// e_delay is read last and only when both earlier sources gave 0 or failed; unlike
			// delay, it is parsed without trimming.
			if((delayNumber == 0) && (e_delay != null && !e_delay.equals("-"))){
				delayNumber = Integer.valueOf(e_delay);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return delayNumber;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public String getTargetLoc() {
		return targetLoc;
	}

	public void setTargetLoc(String targetLoc) {
		this.targetLoc = targetLoc;
	}

	public String getDirnr() {
		return dirnr;
	}

	public void setDirnr(String dirnr) {
		this.dirnr = dirnr;
	}

	public String getHafasname() {
		return hafasname;
	}

	public void setHafasname(String hafasname) {
		this.hafasname = hafasname;
	}

	public String getProd() {
		return prod;
	}

	public void setProd(String prod) {
		this.prod = prod;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getAdministration() {
		return administration;
	}

	public void setAdministration(String administration) {
		this.administration = administration;
	}

	public String getIs_reachable() {
		return is_reachable;
	}

	public void setIs_reachable(String is_reachable) {
		this.is_reachable = is_reachable;
	}
	
	public void setE_delay(String e_delay) {
		this.e_delay = e_delay;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
	
	/**
	 * Priority order: delayReason if set, otherwise the header of the first non-null message
	 * without a global attribute, otherwise null.
	 */
	public String getInfo(){
		
		//<Journey delayReason="Aufgrund einer technischen Störung beträgt die Verspätung ca. 10 Min.">
		if(delayReason != null){
			return delayReason;
		}
		
		//<HIMMessage global="32" hid="11323" nr="1" headerN="" header="Aktuelle Hinweise und Informationen" sName="Infos" lead=""><ParamList><Param name="type" value="1"/><Param name="category" value="3"/><Param name="xX" value="16369290"/><Param name="yY" value="48219030"/></ParamList></HIMMessage>
		//<HIMMessage prio="50" isTrainInfo="1" trainNum="REX3317" category="6" title="Stehen beträgt 5 Min." icoX="17" icoY="8">Technische Störung S6: </HIMMessage>
		if(messages != null){		
			// Returns on the first matching message, so later non-global messages are never
			// reported.
			for(int i = 0; i<messages.size(); i++){
				HIMMessage m = messages.get(i);
				if(m != null){
					if(m.getGlobal() == null){
						return m.getHeader();
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Mirrors getInfo for messages that carry a global attribute, returning the header of the
	 * first one found, or null when the list is null or has no such message.
	 */
	public String getGlobalMessage(){
		if(messages != null){		
			for(int i = 0; i<messages.size(); i++){
				HIMMessage m = messages.get(i);
				if(m.getGlobal() != null){
					return m.getHeader();
				}
			}
		}
		
		return null;
	}

}
