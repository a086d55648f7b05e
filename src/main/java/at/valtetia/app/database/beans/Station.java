/*
 * Holds one stop or point of interest. Name, place, stop ID, coordinates, favourite flag, last
 * distance and line summaries are persisted through ORMLite in the "stations" table; served lines,
 * departures, alternative stations and request data live only on the object. setLines feeds
 * createLineNumbers, which goes through getLineStrings and prepairLineStrings to rebuild the
 * persisted linenumbers text from the current lines. setListOutput condenses the lines into four
 * parallel display vectors that its getters read back. calcDistOrthodrome stores the distance that
 * compareTo uses to order favourites first, then nearer stations, then names.
 */
package at.valtetia.app.database.beans;

import at.valtetia.app.internal.Countdown;
import at.valtetia.app.internal.GeoPoint;
import at.valtetia.app.internal.Line;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

@DatabaseTable(tableName = "stations")
public class Station implements Serializable, Comparable<Station> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String objectname;

	@DatabaseField
	private String place;

	/**
	 * Unique in the table; equals and hashCode combine it with name, while equalsStation accepts
	 * it alone.
	 */
	@DatabaseField(unique = true)
	private long stopID;

	/**
	 * Stored in millionths of a degree (getLatitudeGrad divides by 1E6); a null value reads back
	 * as -1 through getLatitude.
	 */
	@DatabaseField
	private Integer latitude;

	@DatabaseField
	private Integer longitude;

	/**
	 * Comma-and-space separated distinct line names, written by createLineNumbers.
	 */
	@DatabaseField
	private String linenumbers;

	/**
	 * Comma separated distinct line type IDs in first-seen order, written by createLineTypes and
	 * parsed by getLineTypesAsIntegerArray.
	 */
	@DatabaseField
	private String linetypes;

	@DatabaseField
	private Boolean isfavourite;

	/**
	 * Meters, truncated from the kilometre result of calcDistOrthodrome; null reads back as
	 * Integer.MAX_VALUE through the getter.
	 */
	@DatabaseField
	private Integer lastdistancetostation;

	public String mType;

	public String mCoordString;

	public static final String STATION_TYPE_POI = "poi";

	public static final String STATION_TYPE_STOP = "stop";

	/**
	 * Null until setLines is called; prepairLineStrings, setListOutput and the departure helpers
	 * read it.
	 */
	public List<Line> lines = null;

	public Vector<String> directionStrings = null;

	public Vector<String> lineStrings = null;

	/**
	 * Created lazily by the accessors below, so callers of getAlternativeStations never receive
	 * null.
	 */
	public Vector<Station> alternativeStationNames = null;

	public boolean isFromAutoComplete = false;

	public String mLinesAsString;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getObjectname() {
		return objectname;
	}

	public String getLine_numbers() {
		return linenumbers;
	}

	public void setLine_numbers(String line_numbers) {
		this.linenumbers = line_numbers;
	}

	public String getLineTypes() {
		return linetypes;
	}

	public void setLineTypes(String typesAsString) {
		this.linetypes = typesAsString;
		this.mLineTypesIntArray = null;
	}

	/**
	 * A value containing "WGS84" is replaced by the current name, so setName must run first or the
	 * old or null name is copied.
	 */
	public void setObjectname(String objectname) {
		if (objectname != null && objectname.contains("WGS84")) {
			this.objectname = name;
		} else {
			this.objectname = objectname;
		}
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public int getLatitude() {
		// -1 marks a missing coordinate; hasCoordinates and getNavigationString test for it.
		return latitude == null ? -1 : latitude.intValue();
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude == null ? -1 : longitude.intValue();
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public String getCoordString() {
		return mCoordString;
	}

	public void setCoordString(String coordString) {
		this.mCoordString = coordString;
	}

	public boolean isFavourite() {
		return isfavourite == null ? false : isfavourite.booleanValue();
	}

	public void setfavourite(boolean isfavourite) {
		this.isfavourite = isfavourite;
	}

	public int getLastdistancetostation() {
		// Null becomes Integer.MAX_VALUE, the same value calcDistOrthodrome stores when it has no
		// result.
		return lastdistancetostation == null ? Integer.MAX_VALUE : lastdistancetostation.intValue();
	}

	public void setLastdistancetostation(int lastdistancetostation) {
		this.lastdistancetostation = lastdistancetostation;
	}

	public List<Line> getLines() {
		return lines;
	}

	public void setLines(List<Line> lines) {
		this.lines = lines;
		// invalidate cached line string
		mLinesAsString = null;
		// Rebuilds linenumbers from the new list; with a null list prepairLineStrings yields an
		// empty vector and linenumbers becomes empty.
		createLineNumbers();
	}

	@Override
	public String toString() {
		// Parsed as objectname when it is set, else "" + name, which gives the text "null" when
		// both are null.
		return getObjectname() != null ? getObjectname() : "" + getName();
	}

	public void setDirectionStrings(Vector<String> directionStrings) {
		this.directionStrings = directionStrings;
	}

	public Vector<String> getLineStrings() {
		// Recomputed from lines on every call, so a vector passed to setLineStrings is replaced or
		// cleared here.
		prepairLineStrings();
		return lineStrings;
	}

	public long getStopID() {
		return stopID;
	}

	public void setStopID(long stopID) {
		this.stopID = stopID;
	}

	public void setLineStrings(Vector<String> lineStrings) {
		this.lineStrings = lineStrings;
	}

	public String getDistanceToStationAsString() {
		String dist = null;
		// Returns null when no distance is known. Kilometres are cut to one decimal rather than
		// rounded: 1299 gives "1.299" and then "1.2 km", 12345 gives "12.3 km", 999 gives "999 m".
		if (lastdistancetostation != null && lastdistancetostation != Integer.MAX_VALUE) {
			if (lastdistancetostation >= 1000) {
				String kmStr = String.valueOf(lastdistancetostation.intValue() / 1000.0);
				try {
					int posPoint = kmStr.indexOf(".");
					if (posPoint > 0 && posPoint + 2 < kmStr.length()) {
						kmStr = kmStr.substring(0, posPoint + 2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					kmStr = String.valueOf(lastdistancetostation / 1000);
				}
				dist = kmStr + " km";
			} else {
				dist = lastdistancetostation + " m";
			}
		}
		return dist;
	}

	public int getLongitude1E6() {
		// Unboxes directly and throws NullPointerException for a null longitude, unlike
		// getLongitude.
		return longitude.intValue();
	}

	public int getLatitude1E6() {
		return latitude.intValue();
	}

	public double getLongitudeGrad() {
		// Example: 16373000 becomes 16.373 degrees.
		return getLongitude() / 1E6;
	}

	public double getLatitudeGrad() {
		return getLatitude() / 1E6;
	}

	public double getLongitudeRadian() {
		return ((getLongitudeGrad() / 180.0) * Math.PI);
	}

	public double getLatitudeRadian() {
		return ((getLatitudeGrad() / 180.0) * Math.PI);
	}

	public double calcDistOrthodrome(double lat, double lng) {
		double dist = GeoPoint.distanceKm(lat, lng, getLatitudeGrad(), getLongitudeGrad());
		// Double.MIN_VALUE counts as no result. MAX_VALUE then sorts the station
		// last and prints no distance.
		if (dist == Double.MIN_VALUE) {
			setLastdistancetostation(Integer.MAX_VALUE);
		} else {
			// Kilometres to truncated meters: 1.2345 km is stored as 1234.
			setLastdistancetostation((int) (dist * 1000.0));
		}
		return dist;
	}

	public String createLineNumbers() {
		// Stores the result in linenumbers as well as returning it.
		String newLines = createLineNumbers(getLineStrings());
		setLine_numbers(newLines);
		return newLines;
	}

	/**
	 * Keeps the first occurrence of each name. For ["U3", "13A", "13A"] the loop builds "U3, 13A,
	 * " because the separator is appended before the duplicate is seen, and the trim below turns
	 * it into "U3, 13A".
	 */
	public String createLineNumbers(final Vector<String> lines) {
		StringBuilder line_numbers = new StringBuilder();
		Vector<String> lineNumberCheckDoublets = new Vector<String>();
		for (int x = 0; x < lines.size(); x++) {
			String lineName = lines.get(x);
			boolean isAvailable = false;
			for (int i = 0; i < lineNumberCheckDoublets.size(); i++) {
				String elem = lineNumberCheckDoublets.get(i);
				if (elem.equals(lineName)) {
					isAvailable = true;
					break;
				}
			}
			if (!isAvailable) {
				lineNumberCheckDoublets.add(lineName);
				line_numbers.append(lineName);
				if (x < lines.size() - 1) {
					line_numbers.append(", ");
				}
			}
		}

		// remove a trailing separator left when the last entries were duplicates
		int lastIndex = line_numbers.lastIndexOf(", ");
		if (lastIndex != -1 && line_numbers.length() - 2 == lastIndex) {
			line_numbers.delete(lastIndex, lastIndex + 2);
		}

		return line_numbers.toString();
	}

	public GeoPoint getGeoPoint() {
		return new GeoPoint(getLatitude(), getLongitude());
	}

	/**
	 * higher value of distance to station = lower importance in station list.
	 */
	@Override
	public int compareTo(Station another) {
		int retCode = 0;
		if (isfavourite != null && isfavourite == true) {
			if (another.isfavourite == null || another.isfavourite == false) {
				return -1;
			}
		} else if (another.isfavourite != null && another.isfavourite == true) {
			if (isfavourite == null || isfavourite.booleanValue() == false) {
				return 1;
			}
		}

		if (lastdistancetostation != null) {
			if (another.lastdistancetostation == null || lastdistancetostation < another.lastdistancetostation) {
				return -1;
			}
		}
		if (another.lastdistancetostation != null
				&& (lastdistancetostation == null || another.lastdistancetostation < lastdistancetostation)) {
			return 1;
		}

		retCode = name.compareTo(another.name);
		return retCode;
	}

	public boolean hasCoordinates() {
		return getLatitude() != -1 && getLongitude() != -1;
	}

	public String[] getAlternativeStationsAsName() {
		// Names come back in insertion order.
		String[] stringArray = new String[getAlternativeStations().size()];
		for (int x = 0; x < stringArray.length; x++) {
			stringArray[x] = getAlternativeStations().get(x).getName();
		}
		return stringArray;
	}

	public void addAlternativeStation(Station addStation) {
		if (alternativeStationNames == null) {
			alternativeStationNames = new Vector<Station>();
		}
		alternativeStationNames.add(addStation);
	}

	public Station getLastAlternativeStation() {
		if (alternativeStationNames == null) {
			alternativeStationNames = new Vector<Station>();
		}
		// Vector.lastElement throws NoSuchElementException when no alternative station was added.
		return alternativeStationNames.lastElement();
	}

	public Vector<Station> getAlternativeStations() {
		if (alternativeStationNames == null) {
			alternativeStationNames = new Vector<Station>();
		}
		return alternativeStationNames;
	}

	public void clearAlternativeStations() {
		alternativeStationNames = new Vector<Station>();
	}

	public void setAlternativeStations(Vector<Station> alternativeStationNames) {
		this.alternativeStationNames = alternativeStationNames;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getType() {
		return mType;
	}

	public Line getLastAddedLine() {
		if (lines == null || lines.size() == 0) {
			return null;
		}

		return lines.get(lines.size() - 1);
	}

	/**
	 * Matches lineName exactly and directionShort ignoring case, returning the first hit or null.
	 * It expects lines to be non-null.
	 */
	public Line getLineByID(String lineID, String direction) {
		Line line = null;
		for (int x = 0; x < lines.size(); x++) {
			if (lines.get(x).lineName.equals(lineID) && lines.get(x).directionShort.equalsIgnoreCase(direction)) {
				line = lines.get(x);
				break;
			}
		}
		return line;
	}

	/**
	 * create line strings.
	 */
	public void prepairLineStrings() {
		String oldLine = "";
		String newLine = "";
		// collect line names, skipping consecutive duplicates
		if (lines != null && lines.size() > 0) {
			if (lineStrings == null) {
				lineStrings = new Vector<String>();
			} else {
				lineStrings.clear();
			}
			for (int x = 0; x < lines.size(); x++) {
				newLine = lines.get(x).lineName;
				if (!newLine.equals(oldLine)) {
					lineStrings.add(newLine);
				}
				oldLine = newLine;
			}
		} else {
			// no line is available
			lineStrings = new Vector<String>();
		}

		// numeric line names first in numeric order, then the others alphabetically
		Collections.sort(lineStrings, new Comparator<String>() {

			@Override
			public int compare(String arg0, String arg1) {
				// Worked cases: "5" vs "13" gives -1 (numeric order); "13" vs "U3" gives -1 and
				// "U3" vs "13" keeps the default 1, so numbers sort first; "N25" vs "U6" use
				// string order.
				int retCode = 1;
				int number1 = -1;
				try {
					number1 = Integer.parseInt(arg0);
				} catch (Exception e) {
				}

				int number2 = -1;
				try {
					number2 = Integer.parseInt(arg1);
				} catch (Exception e) {
				}

				if (number1 == -1 || number2 == -1) {
					if (number1 == -1 && number2 == -1) {
						retCode = arg0.compareTo(arg1);
					} else if (number1 != -1) {
						retCode = -1;
					}
				} else {
					if (number1 < number2) {
						retCode = -1;
					} else if (number1 > number2) {
						retCode = 1;
					} else if (number1 == number2) {
						retCode = 0;
					}
				}
				return retCode;
			}
		});
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only name and stopID, matching equals; the long is folded by XOR of its high and
		// low halves.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (int) (stopID ^ (stopID >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, then both name and stopID to match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Station other = (Station) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (stopID != other.stopID) {
			return false;
		}
		return true;
	}

	/**
	 * Looser than equals: a matching stopID, id or name is each enough on its own. Two stations
	 * whose stopID was never set both hold 0 and so match.
	 */
	public boolean equalsStation(Station another) {
		if (this == another) {
			return true;
		}
		if (another == null) {
			return false;
		}

		if (another.stopID == stopID) {
			return true;
		}

		if (another.id != null && id != null && another.id.equals(id)) {
			return true;
		}

		if (another.name != null && name != null && another.name.equals(name)) {
			return true;
		}
		return false;
	}

	/**
	 * Parallel vectors filled by setListOutput; index i in all four describes the same departure.
	 */
	private Vector<String> mListLineStrings;

	private Vector<String> mListDestString;

	private Vector<String> mListTimeString;

	private Vector<Integer> mListTypeString;

	private boolean mDepartues = false;

	public void setListOutput(LineFilter filter) {
		// sort all lines
		List<Line> sLines = getLines();
		// Sorts the shared lines list in place, so the order seen through getLines changes too.
		Line.sortLines(sLines);

		if (sLines != null && sLines.size() > 0) {

			// At most three entries, and at most one from each line.
			int counter = Math.min(sLines.size(), 3);
			Vector<String> newListLineStrings = new Vector<String>();
			Vector<Integer> newListTypeString = new Vector<Integer>();
			Vector<String> newListDestString = new Vector<String>();
			Vector<String> newListTimeString = new Vector<String>();
			// Filtered lines and lines without departures are skipped. With four lines where the
			// second is filtered and the third has none, the entries come from the first and
			// fourth.
			for (int x = 0; x < sLines.size() && counter > 0; x++) {
				Line nextLine = sLines.get(x);
				if (filter == null || !filter.isLineFiltered(nextLine)) {
					if (nextLine != null && nextLine.departures != null && nextLine.departures.size() > 0) {
						for (int s = 0; s < nextLine.departures.size(); s++) {
							Countdown cd = nextLine.departures.get(s);
							if (cd != null) {
								int minOfNextLine = cd.computeMinutesLeft();
								// Departures with negative minutes left are passed over. Values
								// from 0 to 99 show as "N min"; larger ones show cd.formatTime()
								// instead.
								if (minOfNextLine >= 0) {
									if (minOfNextLine > 99) {
										String timeChanged = cd.formatTime();
										newListTimeString.add(timeChanged);
									} else {
										newListTimeString.add(String.valueOf(minOfNextLine) + " min");
									}
									newListDestString.add(nextLine.direction);
									newListLineStrings.add(nextLine.lineName);
									newListTypeString.add(nextLine.typeId);
									counter--;
									break;
								}
							}
						}
					}
				}
			}

			// All four vectors and the flag are replaced together so they always have the same
			// length or are all null.
			if (newListLineStrings.size() > 0) {
				mListLineStrings = newListLineStrings;
				mListTypeString = newListTypeString;
				mListDestString = newListDestString;
				mListTimeString = newListTimeString;
				mDepartues = true;
			} else {
				mListLineStrings = null;
				mListTypeString = null;
				mListDestString = null;
				mListTimeString = null;
				mDepartues = false;
			}
		} else {
			mListLineStrings = null;
			mListTypeString = null;
			mListDestString = null;
			mListTimeString = null;
			mDepartues = false;
		}
	}

	public Vector<String> getListLineStrings() {
		return mListLineStrings;
	}

	public Vector<String> getListDestString() {
		return mListDestString;
	}

	public Vector<String> getListTimeString() {
		return mListTimeString;
	}

	public Vector<Integer> getListTypes() {
		return mListTypeString;
	}

	public boolean hasDepartues() {
		return mDepartues;
	}

	private int[] mLineTypesIntArray = null;

	/**
	 * Parses each comma separated entry; an entry that does not parse stays 0, so "1,4,x" gives
	 * {1, 4, 0}. The cached array itself is returned, so changes by callers persist.
	 */
	public int[] getLineTypesAsIntegerArray() {
		// The cache is reset by setLineTypes.
		if (mLineTypesIntArray != null) {
			return mLineTypesIntArray;
		}
		if (this.linetypes != null) {
			String[] values = linetypes.split(",");
			if (values != null) {
				mLineTypesIntArray = new int[values.length];
				for (int i = 0; i < mLineTypesIntArray.length; i++) {
					try {
						mLineTypesIntArray[i] = Integer.parseInt(values[i]);
					} catch (Exception e) {
					}
				}
				return mLineTypesIntArray;
			}
		}
		return null;
	}

	private String mSessionID;

	public void setSessionID(String sessionID) {
		this.mSessionID = sessionID;
	}

	public String getSessionID() {
		return mSessionID;
	}

	private String mRequestID;

	public void setRequestID(String requestID) {
		this.mRequestID = requestID;
	}

	public String getRequestID() {
		return mRequestID;
	}

	private long mLastServerRequest;

	public void setLastChangedSessionID(long lastChangedSessionID) {
		this.mLastServerRequest = lastChangedSessionID;
	}

	public long getLastServerRequest() {
		return mLastServerRequest;
	}

	/**
	 * Degrees as "lat,lng", for example 48208000 and 16373000 give "48.208,16.373"; empty when
	 * latitude is -1.
	 */
	public String getNavigationString() {
		StringBuilder sb = new StringBuilder();
		if (getLatitude() != -1) {
			sb.append(getLatitude() / 1E6 + "," + getLongitude() / 1E6);
		}
		return sb.toString();
	}

	public static void createLineTypes(Station stationToTypize) {
		StringBuffer lineTypes = new StringBuffer();
		Vector<Integer> typeIDs = new Vector<Integer>();

		// Without lines, an existing linetypes value is kept and only a null one becomes empty.
		if (stationToTypize.lines == null) {
			if (stationToTypize.getLineTypes() == null) {
				stationToTypize.setLineTypes("");
			}
			return;
		}

		for (int x = 0; x < stationToTypize.lines.size(); x++) {
			Line nextLine = stationToTypize.lines.get(x);
			// The first line is always new, so the x > 0 test places commas correctly: types 1, 1,
			// 2 give "1,2".
			if (addTypeIfNotAvailable(typeIDs, nextLine.typeId)) {
				if (x > 0) {
					lineTypes.append(",");
				}
				lineTypes.append("" + nextLine.typeId);
			}
		}
		// setLineTypes also drops the cached int array.
		stationToTypize.setLineTypes(lineTypes.toString());
	}

	/**
	 * Appends typeToAdd and returns true only when it is absent; null entries are skipped while
	 * searching.
	 */
	public static boolean addTypeIfNotAvailable(Vector<Integer> typeIDs, int typeToAdd) {
		boolean added = false;
		for (int x = 0; x < typeIDs.size(); x++) {
			if (typeIDs.get(x) == null) {
			} else if (typeIDs.get(x).intValue() == typeToAdd) {
				return added;
			}
		}
		typeIDs.add(typeToAdd);
		added = true;
		return added;
	}

	public void sortLines() {
		Line.sortLines(getLines());
	}

	public String getDeparturesAsShareString() {
		StringBuffer depString = new StringBuffer();

		List<Line> lines = getLines();
		if (lines != null) {
			for (int x = 0; x < lines.size(); x++) {
				Line nextLine = lines.get(x);
				if (nextLine != null && nextLine.departures != null) {
					for (int y = 0; y < nextLine.departures.size(); y++) {
						Countdown depNext = nextLine.departures.get(y);
						// Takes the first departure with more than zero minutes left, stricter
						// than the >= 0 used by setListOutput, and writes one "line | label |
						// time" row per line.
						if (depNext != null && depNext.computeMinutesLeft() > 0) {
							depString.append(nextLine.lineName + " | " + depNext.label + " | " + depNext.formatTime()
									+ "\n");
							break;
						}
					}
				}
			}
		}

		return depString.toString();
	}

	public String getHistoryName() {
		// Prefers objectname, adding ", place" when place is set, for example "Central, Town";
		// otherwise name; null when neither has text.
		if (objectname != null && objectname.length() > 0 && !objectname.equalsIgnoreCase("")) {
			if (place != null && place.length() > 0) {
				return objectname + ", " + place;
			} else {
				return objectname;
			}
		} else if (name != null && name.length() > 0 && !name.equalsIgnoreCase("")) {
			return name;
		}
		return null;
	}

	public void clearDepartures() {
		// Keeps the lines but gives each a new empty departure vector; the vectors built by
		// setListOutput stay as they were until it runs again.
		if (this.lines != null) {
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i) != null) {
					lines.get(i).departures = new Vector<Countdown>();
				}
			}
		}
	}
}
