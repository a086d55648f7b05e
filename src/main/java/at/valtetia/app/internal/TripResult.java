package at.valtetia.app.internal;

import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * A class for keeping the result from request for a trip.
 */
public final class TripResult {
    
	private boolean timeDeparture;
	private boolean startSpecial;
	private boolean stopSpecial;
	private boolean foot;
	private boolean fastest;
	public Vector<Journey2> journeys = new Vector<Journey2>();

	
    public int changeCount = -1;
    public int selectedIndex = -1;

    public long referenceMillis;
	public boolean hasErrors;
	public boolean hasWarnings;
	
    public String message;
    public String note;
    public String code;
	public String lineName;
	
	private Calendar scheduleCalendar;
	public Vector<Station> startStations = new Vector<Station>();
	public Vector<Station> stopStations = new Vector<Station>();
	
	public Station startStation;
	public Station stopStation;
	public boolean cancelled;
	
	public String departureName;
	public String arrivalName;

	public TripHistory history;
	

	public TripResult() {
	}
	
	  
	/**
	 * Applies the values from history to itself.
	 * Sets startStation and stopStation to null.
	 * 
	 * @param tripHistory
	 */
	public void apply(TripHistory tripHistory)
	{
		// history must be non-null; it is kept and read for the flags below.
		history = tripHistory;
		timeDeparture = history.isTimeDeparture();
		// startSpecial and stopSpecial are true only for a position.
		startSpecial = history.getStartType() == TripHistory.TYPE_POSITION;
		stopSpecial = history.getStopType() == TripHistory.TYPE_POSITION;
		foot = history.isFoot();
		fastest = history.isFastest();
		// Both stations are cleared; startStations and stopStations keep their contents.
		this.startStation = null;
		this.stopStation = null;
		Calendar calendar = Calendar.getInstance();
		// The schedule time is read as epoch milliseconds and placed in the default time zone.
		calendar.setTime(new Date(history.getScheduleTime()));
		scheduleCalendar = calendar;
	}

	/**
	 * @return The station of the first stop of the first journey, or null if there is none.
	 */
	public Station getFirstStation() {
		Station station = null;
		try
		{
			// An empty vector or a null at any level is caught and gives null.
			station = journeys.firstElement().parts.firstElement().stops.firstElement().station;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return station;
	}

	/** A journey of the result to show, or null when there is none. */
	public Journey2 getTrip() {
		return journeys == null || journeys.isEmpty() ? null : journeys.firstElement();
	}
}
