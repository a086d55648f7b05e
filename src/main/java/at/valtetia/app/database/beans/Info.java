/*
 * ORMLite-mapped row of the infos table holding one traffic news item; plain getters and setters
 * expose the columns. Beyond storage, it decides visibility through isAvailable, the icon, and
 * identity. Two items are equal when provider and server id match; items without a server id must
 * also match in title and message. hashCode uses only provider and server id, so equal items
 * always hash alike.
 */
package at.valtetia.app.database.beans;

import at.nextstop.mannheim.R;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Objects;

/**
 * A traffic news item of one provider. Type codes: 100 line, 200 blocking, 400 general,
 * 600 stop/route/traffic, 700 lift.
 */
@DatabaseTable(tableName = "infos")
public class Info {

	/**
	 * Public, so queries can name the provider column with the same string the field is mapped to.
	 */
	public static final String PROVIDER_ID = "providerid";

	/**
	 * Key generated by the database; it stays null until the row is saved.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField(columnName = PROVIDER_ID)
	private int providerid;

	@DatabaseField
	private String serverid;

	@DatabaseField
	private String title;

	@DatabaseField
	private String subtitle;

	/** HTML. */
	@DatabaseField
	private String message;

	@DatabaseField
	private String url;

	@DatabaseField
	private int type;

	@DatabaseField
	private Date creationtime;

	@DatabaseField
	private Date start;

	@DatabaseField
	private Date end;

	@DatabaseField
	private String affectedlines;

	@DatabaseField
	private boolean deleted;

	public Integer getId() {
		return id;
	}

	public int getProviderid() {
		return providerid;
	}

	public void setProviderid(int providerid) {
		this.providerid = providerid;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getCreationtime() {
		return creationtime;
	}

	public void setCreationtime(Date creationtime) {
		this.creationtime = creationtime;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public String getAffectedlines() {
		return affectedlines;
	}

	public void setAffectedlines(String affectedlines) {
		this.affectedlines = affectedlines;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/** Not deleted and not yet over. */
	public boolean isAvailable() {
		// A null end means open-ended; an end at or before now hides the item, because after() is
		// strict.
		return !deleted && (end == null || end.after(new Date()));
	}

	public boolean hasTime() {
		return start != null || end != null;
	}

	public int getInternalTypeImageResource() {
		// Types 200 and 600 get the attention icon; every other type, including unknown ones, gets
		// the info icon.
		return type == 200 || type == 600 ? R.drawable.ic_dialog_attention : R.drawable.ic_dialog_info;
	}

	/** The same item of the same provider: by server id, or by text where it has none. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Info))
			return false;
		Info other = (Info) o;
		if (providerid != other.providerid || !Objects.equals(serverid, other.serverid))
			return false;
		// With a server id, provider and id decide alone. Without one, both ids are null here and
		// title and message must match, so two id-less items of the same provider, with equal
		// titles but different messages, are unequal.
		return serverid != null || Objects.equals(title, other.title) && Objects.equals(message, other.message);
	}

	@Override
	public int hashCode() {
		return Objects.hash(providerid, serverid);
	}
}
