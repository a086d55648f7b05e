/*
 * Pairs optional date and time children with two ttp attributes; getDate merges the date and time
 * parts into one java.util.Date.
 */
package at.valtetia.app.net.xml.efa;

import java.util.Date;
import java.util.GregorianCalendar;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class ItdDateTime {
	@Attribute(name = "ttpFrom", required = false)
	private String ttpFrom;
	
	@Attribute(name = "ttpTo", required = false)
	private String ttpTo;
	
	@Element(name = "itdDate", required = false)
	private ItdDate itdDate;
	
	@Element(name = "itdTime", required = false)
	private ItdTime itdTime;

	public ItdDateTime() {
		
	}
	
	public ItdDateTime(String ttpFrom, String ttpTo, ItdDate itdDate, ItdTime itdTime) {
		this.ttpFrom = ttpFrom; this.ttpTo = ttpTo; this.itdDate = itdDate; this.itdTime = itdTime;
	}
	
	public String getTtpFrom() {
		return ttpFrom;
	}
	
	public void setTtpFrom(String ttpFrom) {
		this.ttpFrom = ttpFrom;
	}
	
	public String getTtpTo() {
		return ttpTo;
	}
	
	public void setTtpTo(String ttpTo) {
		this.ttpTo = ttpTo;
	}
	
	public ItdDate getItdDate() {
		return itdDate;
	}

	public void setItdDate(ItdDate itdDate) {
		this.itdDate = itdDate;
	}

	public ItdTime getItdTime() {
		return itdTime;
	}
	
	public void setItdTime(ItdTime itdTime) {
		this.itdTime = itdTime;
	}
	
	/**
	 * Both itdDate and itdTime must be set, since calling their getters on null throws
	 * NullPointerException. The calendar starts at the current instant in the default time zone,
	 * and only year, month, day, hour and minute are overwritten, so seconds and milliseconds are
	 * those of the moment of the call.
	 */
	public Date getDate() {
		ItdDate  itdDate = getItdDate();
		ItdTime itdTime = getItdTime();
		GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
		cal.set(GregorianCalendar.YEAR, itdDate.getYear());
		// For example, month 3 from the XML becomes calendar index 2.
		cal.set(GregorianCalendar.MONTH, itdDate.getMonth() -1); // Calendar months are zero-based.
		cal.set(GregorianCalendar.DAY_OF_MONTH, itdDate.getDay());
		cal.set(GregorianCalendar.HOUR_OF_DAY, itdTime.getHour());
		cal.set(GregorianCalendar.MINUTE, itdTime.getMinute());
		return cal.getTime();
	}
}
