/*
 * Stores one rblNums string for each stop id, which is the primary key of table rbls, so a stop
 * has at most one row.
 */
package at.valtetia.app.database.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rbls")
public class WLRealTimeRBL {
	
	@DatabaseField(id=true)
	private Long stopID;
	
	@DatabaseField
	private String rblNums;

	public String getRblNums() {
		return rblNums;
	}

	public void setRblNums(String rblNums) {
		this.rblNums = rblNums;
	}

	public Long getStopID() {
		return stopID;
	}

	public void setStopID(Long stopID) {
		this.stopID = stopID;
	}

}
