package at.valtetia.app.internal;

import java.util.Comparator;

/**
 * Orders {@link Journey2} objects by the departure time of their first stop.
 *
 * @see TripResult
 */
public final class JourneyComparator implements Comparator<Journey2> {

	final TripResult trip;
  
    public JourneyComparator(TripResult trip) {
        this.trip = trip;
	}
	
	@Override
	public int compare(Journey2 lhs, Journey2 rhs) 
	{
		// Earlier departures sort first. A journey whose first segment has no stops counts as 0
		// and sorts first.
		return Long.compare(lhs.getDepartureMillis(), rhs.getDepartureMillis());
	}

}
