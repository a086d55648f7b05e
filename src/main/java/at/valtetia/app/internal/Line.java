/*
 * Holds one line serving a station, identified for equals and hashCode by direction,
 * directionShort, lineName and type, together with its upcoming Countdown departures. sortLines
 * orders a list by name, by next departure or by typeId, depending on which AppSettings mode is
 * on. The next-departure order relies on compareStart, which first sorts each line's departures by
 * their cached lastMinutes.
 */
package at.valtetia.app.internal;

import at.valtetia.app.preferences.AppSettings;
import at.nextstop.mannheim.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * An instance represents a Line of a Station. It holds information like LineName, Type of Line,
 * Platform, Direction and a List of {@link Countdown}.
 */
public final class Line {
    public String lineName;
    public String description;
    public String type;
    public int typeId;
    public String directionShort;
    public String remarks;
    public String info;
    public String direction;
	private String platform;
    public Vector<Countdown> departures = null;

	public Line() {
	}
	
	/**
	 * Type -2 is the value Journey2.collectChartData adds for waits of 5 minutes or more. Any
	 * unlisted id returns -1 rather than a resource, so callers must check the result first.
	 */
	public static int getTypeIcon(int id)
	{
		switch (id) {
		case 1:
			return R.drawable.ic_list_bus;
		case 2:
			return R.drawable.ic_list_train;
		case 3:
			return R.drawable.ic_list_oebb;
		case 4:
			return R.drawable.ic_list_taxi;
		case 5:
			return R.drawable.ic_list_men;
		case 6:
			return R.drawable.ic_list_utrain;
		case 7:
			return R.drawable.ic_list_cable_car;
		case -2: 
			return R.drawable.ic_trip_time;
		case -1: 
			return R.drawable.ic_trip_searching_for;
		default:
			return -1;
		}
	}

	@Override
	public String toString() {
		return "Line [line=" + lineName + ", direction=" + direction
				+ ", description=" + description + ", type=" + type
				+ ", typeid=" + typeId + ", directionshort=" + directionShort
				+ ", plattform=" + platform + ", departures=" + departures + "]";
	}

	/**
	 * Uses the same four fields that equals compares, so equal lines hash alike. Two lines that
	 * differ only in platform, typeId or departures count as the same line.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((direction == null) ? 0 : direction.hashCode());
		result = prime * result + ((directionShort == null) ? 0 : directionShort.hashCode());
		result = prime * result + ((lineName == null) ? 0 : lineName.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Line other = (Line) obj;
		if (direction == null) {
			if (other.direction != null)
				return false;
		} else if (!direction.equals(other.direction))
			return false;
		if (directionShort == null) {
			if (other.directionShort != null)
				return false;
		} else if (!directionShort.equals(other.directionShort))
			return false;
		if (lineName == null) {
			if (other.lineName != null)
				return false;
		} else if (!lineName.equals(other.lineName))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

	/**
	 * Orders ascending by lastMinutes, e.g. 3 before 7, so the order reflects the last
	 * computeMinutesLeft call, not the current time. A null list makes Collections.sort throw,
	 * which is caught and printed.
	 */
	public void sortDepartures() {
		try {
			Collections.sort(departures, new Comparator<Countdown>() {
					@Override
					public int compare(Countdown lhs, Countdown rhs) {
						return lhs.lastMinutes - rhs.lastMinutes;
					};
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The mode is checked in the order 2, 1, 0, and if none is set the list is left unchanged.
	 * Mode 2 compares name length first, so "5" comes before "12".
	 */
	public static void sortLines(List<Line> objects) {
		try {
			if(objects == null || objects.size() <= 0) return;
			//
			// sort departures
			// /////////////////////////////////////////
			if (AppSettings.isSortDeparturesMode2()) {
				//
				// on line value
				//
				Collections.sort(objects, new Comparator<Line>() {
					@Override
					public int compare(Line lhs, Line rhs) {
						return lhs.lineName.length() == rhs.lineName.length() ? lhs.lineName
								.compareTo(rhs.lineName) : lhs.lineName
								.length() - rhs.lineName.length();
					};
				});
			} else if (AppSettings.isSortDeparturesMode1()) {
				//
				// on next stop time
				//
				Collections.sort(objects, new Comparator<Line>() {
					@Override
					public int compare(Line lhs, Line rhs) {
						return lhs.compareStart(rhs);
					};
				});
			} else if (AppSettings.isSortDeparturesMode0()) {
				//
				// on line type
				//
				Collections.sort(objects, new Comparator<Line>() {
					@Override
					public int compare(Line lhs, Line rhs) {
						return lhs.typeId - rhs.typeId;
					};
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A line with departures ranks after one without, and two empty lines are equal. Both lists
	 * are sorted first so that firstElement is the soonest entry, and the millisecond difference
	 * is then reduced to its sign.
	 */
	protected int compareStart(Line rhs) {
		if (this.departures != null && this.departures.size() > 0) {
			this.sortDepartures();
			if (rhs.departures == null || rhs.departures.size() <= 0)
				return 1;
			else {
				rhs.sortDepartures();
				int diff = (int) (this.departures.firstElement().calendar
						.getTimeInMillis()
						- rhs.departures.firstElement().calendar
								.getTimeInMillis());
				return diff == 0 ? 0 : diff > 0 ? 1 : -1;
			}
		} else {
			return (rhs.departures == null || rhs.departures.size() <= 0) ? 0 : -1;
		}
	}

	/**
	 * Matches on targetMillis and skips null entries. A null departures list counts as already
	 * holding every countdown.
	 */
	public boolean hasDeparture(Countdown countdown) 
	{
		if(this.departures != null)
		{
			for(int i=0;i<this.departures.size();i++)
			{
				Countdown departure = this.departures.get(i);
				if(departure != null && departure.targetMillis == countdown.targetMillis)
				{
					return true;
				}
				
			}
		}
		else
		{
			return true;
		}
		return false;
	}

}
