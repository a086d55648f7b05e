/*
 * Holds the hidden lines of one stop as keys of line name and direction joined by a tab. The set
 * lives only in memory and is not a database field. Before saving, prepairForDB must run to write
 * it into the lines column; after loading, prepair must run to rebuild it.
 */
package at.valtetia.app.database.beans;

import at.valtetia.app.internal.Line;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The lines a user hides at one stop. In memory they are a set of line keys; in the database one
 * text column, written by {@link #prepairForDB()} and read back by {@link #prepair()}.
 */
@DatabaseTable(tableName = "linefilter")
public class LineFilter {

	private static final String SEPARATOR = "\n";

	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField
	private long stopID;

	@DatabaseField
	private String lines;

	/**
	 * Insertion order is kept, so the stored text lists lines in the order they were added; a line
	 * added twice is stored once.
	 */
	private final Set<String> filtered = new LinkedHashSet<>();

	public static LineFilter createFromStation(Station station) {
		LineFilter filter = new LineFilter();
		filter.stopID = station.getStopID();
		return filter;
	}

	public Integer getId() {
		return id;
	}

	public long getStopID() {
		return stopID;
	}

	private static String keyOf(Line line) {
		return line.lineName + "\t" + line.direction;
	}

	public boolean isLineFiltered(Line line) {
		return line != null && filtered.contains(keyOf(line));
	}

	public void addLine(Line line) {
		filtered.add(keyOf(line));
	}

	public void removeLine(Line line) {
		filtered.remove(keyOf(line));
	}

	public int getNumberOfFilteredLines() {
		return filtered.size();
	}

	public void prepairForDB() {
		// Keys "5\tCenter" and "7\tAirport" are joined into "5\tCenter\n7\tAirport".
		lines = String.join(SEPARATOR, filtered);
	}

	public void prepair() {
		filtered.clear();
		// A null or empty column gives an empty filter; otherwise each line of the text becomes
		// one key.
		if (lines != null && lines.length() > 0) {
			for (String key : lines.split(SEPARATOR))
				filtered.add(key);
		}
	}
}
