/*
 * Uses the device's local hour: from 6:00 up to 20:59 the base 40 applies, otherwise only 15.
 */
package at.valtetia.app.net.efa.limit;

import java.util.Calendar;

/**
 * Asks for more departures during the day, when lines run often, than at night.
 */
public class TimeLimitStrategy extends LimitStrategy {

	@Override
	public int getLimit() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= 6 && hour < 21 ? super.getLimit() : 15;
	}
}
