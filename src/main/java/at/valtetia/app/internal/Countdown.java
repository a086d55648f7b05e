package at.valtetia.app.internal;

import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;

/**
 * This class represents a departure. It keeps the calculated duration in minutes until departure
 * and the departure time.
 */
public final class Countdown {
	
	/**
	 * Offset added to the current time when computing the minutes left.
	 */
	public long offset = -1;
	/**
	 * Minutes left as computed by the last call of {@link #computeMinutesLeft()}.
	 */
	public int lastMinutes = -2;
	/**
	 * Time in milliseconds given on creation.
	 */
	public long timeMillis = -1;
	/** 
	 * Departure time in milliseconds, taken from {@link #calendar}.
	 */
	public long targetMillis = -2;
	/**
	 * time left in minutes
	 */
	public int minutes;
	public int extraMinutes = 0;
	public String prefix = null;
	public String suffix = null;
	public String label;
	public boolean expired = false;
    public boolean marked;
    /**
     * The Calendar Object that holds the departure time of this countdown.
     */
    public Calendar calendar;
    public Date date;
    
	/**
     * Constructs a Countdown Object with given params.<br>
     * To create a new object you have to use the {@link Countdown#create(long, int, java.util.Calendar, String)}
     * Method.
	 */
	private Countdown(long timeMillis, long offset)
	{
		this.offset = offset;
		this.timeMillis = timeMillis;
	}

	/**
	 * Creates a countdown for the departure time held by the given calendar
	 * and computes the minutes left.
	 */
	public final static Countdown create(long timeMillis, int offset, Calendar c, String label) {
		Countdown s = new Countdown(timeMillis, offset);
		s.calendar = c;
        // The calendar must be non-null. Its time is copied into targetMillis before the minutes
        // are computed, so these two lines must stay in this order.
        s.targetMillis = s.calendar.getTimeInMillis();
        s.minutes = s.computeMinutesLeft();
		s.label = label;
		return s;
	}

    /**
     * Debug Method.
     */
	@Override
	public String toString() {
		return "Countdown:" + minutes + " " + label;
	}


	/**
	 * Formats the departure time in milliseconds into a time value.
	 * Formatting is done by {@link Formatter} with %tR
	 * @return Formatted Time, e.g. 13:12
	 */
	public final String formatTime()
	{
		// %tR gives 24-hour HH:MM in the default time zone, whatever the device 12/24-hour
		// setting.
		return new Formatter().format("%tR", targetMillis).toString();
	}

    /**
     * Sets the current minutes in last minute object, and computes this to be returned.
     */
	public int computeMinutesLeft() {
		// -2 means no target has been set, and it is also returned as the minutes.
		if(targetMillis == -2)
		{
			lastMinutes = -2;
			return lastMinutes;
		}
		// A positive offset moves "now" later, which lowers the minutes left.
		final long now = (System.currentTimeMillis() + offset);
		// Rounds to the nearest minute: 90 seconds ahead gives 1.5, which rounds to 2.
		lastMinutes = (int) Math.round((targetMillis - now) / (60d * 1000d));
		// Every value in [-1.5, -0.5) rounds to -1 and is shown as 0, so a departure up to 90
		// seconds past still counts as 0.
		if(lastMinutes == -1) lastMinutes = 0;
		return lastMinutes;
	}




}
