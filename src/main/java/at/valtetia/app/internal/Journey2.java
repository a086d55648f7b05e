package at.valtetia.app.internal;

import android.content.Context;
import android.view.View;

import at.valtetia.app.database.beans.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A "journey" like connection from A to B.
 * <p>
 * The journey will consist out of {@link Segment}s, which also consists
 * out of StartTime, StopTime and Stations.
 * 
 * @see Segment
 */
public final class Journey2 implements Comparable<Journey2> {
	/** Vector of {@link Segment}s */
	public Vector<Segment> parts = new Vector<Segment>();

	public String changes;
	/**
	 * in brackets
	 */
	public String durationText;
	public long durationMillis;
	public ArrayList<View> views;
	
	@Override
	public String toString() {
		return " DURATION:" + durationText + " CHANGES:" + changes + " PARTS:" + parts.size();
	}

	/**
	 * @return Returns a formatted Time String of the last segments last arrival time
	 * @see StopTime#formatTime(Context)
	 */
	public String getArrivalTime(Context ctx) {
		// lastElement throws on an empty parts vector; only the stop list is checked for
		// emptiness.
		Segment part = parts.lastElement();
		
		StopTime tripPoint = null;
		if(part != null && part.stops != null && part.stops.size() >0) tripPoint = part.stops.lastElement();
		return tripPoint != null ? tripPoint.formatTime(ctx) : null;
	}

	/**
	 * @return Returns the internas millis from the time of departure from the first station.
	 */
	public long getDepartureMillis() {
		StopTime tripPoint = getFirstStop();
		// A first segment without stops gives 0.
		return tripPoint != null ? tripPoint.time
				.getTime() : 0;
	}

	/**
	 * @return Returns a formated Time String of the first station
	 * @see StopTime#formatTime(Context)
	 */
	public String getDepartureTime(Context ctx) {
		StopTime tripPoint = getFirstStop();
		return tripPoint != null ? tripPoint.formatTime(ctx) : null;
	}

	public StopTime getFirstStop() 
	{
		// firstElement throws on an empty parts vector, before the null checks run.
		Segment part = parts.firstElement();
		StopTime tripPoint = null;
		if(part != null && part.stops != null && part.stops.size() >0) tripPoint = part.stops.firstElement();
		return tripPoint;
	}

	public String getDestinationName() {
		try {
			if (parts != null && parts.size() > 0) {
				Segment segment = parts.lastElement() ;
				if (segment != null && segment.stops != null) {
					StopTime stopTime = segment.stops.lastElement();
					if (stopTime != null) {
						Station station = stopTime.station;
						if (station != null && station.getName() != null
								&& station.getName().length() > 0) {
							return station.getName();
						}
					}
					// CHECK FOR FIRST
					StopTime startTime = segment.stops.firstElement();
					if (startTime != null) {
						Station startStation = startTime.station;
						if (startStation != null
								&& startStation.getName() != null
								&& startStation.getName().length() > 0) {
							return startStation.getName();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setDuration(String duration) {
		// Wraps the text in brackets, e.g. "25 min" becomes "(25 min)".
		durationText = "(" + duration + ")";
	}

	public void addPart(Segment part) {
		parts.add(part);
	}

	/**
	 * Collect all needed data from this journey and apply everything on
	 * the arguments.
	 * @param typesSum Contains the transport types of this journey, -2 for waiting times
	 * @param legend Contains abbreviations of {@link Segment#transportName}
	 * @param values Contains percentages
	 * @param sum Reference for calculating percentages
	 */
	public void collectChartData(
			Vector<Integer> typesSum, 
			List<String> legend, 
			List<Float> values, 
			long sum) 
	{
		// Holds one entry for each entry added to typesSum and legend, in the same order, so the
		// values line up with them.
		Vector<Integer> durations = new Vector<Integer>();
		
		for(int pos=0;pos<parts.size();pos++)
		{
			Segment part = parts.get(pos);
			if(part == null) continue;
			else
			{
				int type = part.transportType;
				// Segments with transportType -1 are left out of all three lists.
				if(type == -1) continue;
				int minutes = 0;
				// Gap between the previous segment's last stop and this segment's first stop. With
				// 5 or more minutes it becomes its own waiting entry of type -2; a shorter gap is
				// added to this segment's duration. Example: arrive 10:00, leave 10:07 gives a
				// waiting entry of 7.
				if(pos > 0) try{
					StopTime lastTrippoint = parts.get(pos-1).stops.lastElement();
					StopTime firstTripPoint = part.stops.firstElement();
					long t1 = lastTrippoint.time.getTime();
					long t2 = firstTripPoint.time.getTime();
					t1 = Math.abs(t1);
					t2 = Math.abs(t2);
					long diff = Math.abs(t1-t2);
					// Truncates to whole minutes, so 299 seconds gives 4.
					minutes = (int) (diff / (1000d*60d));
					if(minutes >= 5)
					{
						typesSum.add(-2);
						legend.add("");
						durations.add(minutes);
						minutes = 0;
					}
				}catch(Exception e){e.printStackTrace(); minutes = 0;}
				durations.add(minutes += part.durationMinutes);
				// Type 5 gets an empty legend label.
				if(type == 5)
				{
					typesSum.add(type);
					legend.add("");
				}
				else
				{
					typesSum.add(type);
					if(part.transportName != null)
					{
						// This local array shadows the parts field inside this block.
						String[] parts = part.transportName.split(" ");
						if(parts != null && parts.length > 0)
						{
							String prefix = parts[0]; 
							if(prefix.length() > 4)
								prefix = prefix.substring(0, 4);
							
							// The legend gets the whole first word, e.g. "Bus 5" gives "Bus".
							legend.add(parts[0]);
						}
						else
						{
							legend.add("");
						}
					}
					else
					{
						legend.add("");
					}
				}
			}
		}
		
		for(int i=0;i<durations.size();i++)
		{
			// Each value is its duration divided by sum. A sum of 0 gives Infinity or NaN under
			// float division.
			float num = ((float)durations.get(i)) / (float)sum;
			values.add(num);
		}
	}

	@Override
	public int compareTo(Journey2 another) {
		// Every journey compares as equal; JourneyComparator orders journeys by departure time
		// instead.
		return 0;
	}

}
