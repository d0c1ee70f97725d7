package velneto.TVGuide;

import java.util.Calendar;
import java.util.Date;

/**
 * Static date helpers of the TV guide.
 */
public class GuideDates
{
	/**
	 * Compares the calendar days of a and b: negative if a's day is before b's, 0 on the same day,
	 * positive after.
	 */
	public static int compareDays(Date a, Date b)
	{
		Calendar ca = Calendar.getInstance();
		Calendar cb = Calendar.getInstance();
		ca.setTime(a);
		cb.setTime(b);

		// The year is compared first because DAY_OF_YEAR restarts each year. Across years only the
		// sign counts: Dec 31 against the next Jan 1 gives -1 from the year difference.
		int diff = ca.get(Calendar.YEAR) - cb.get(Calendar.YEAR);
		if (diff == 0)
			diff = ca.get(Calendar.DAY_OF_YEAR) - cb.get(Calendar.DAY_OF_YEAR);
		return diff;
	}

	/**
	 * The calendar date of day at the time of day of time.
	 */
	public static Date dayAtTime(Date day, Date time)
	{
		Calendar cd = Calendar.getInstance();
		Calendar ct = Calendar.getInstance();
		cd.setTime(day);
		ct.setTime(time);

		cd.set(Calendar.HOUR_OF_DAY, ct.get(Calendar.HOUR_OF_DAY));
		cd.set(Calendar.MINUTE, ct.get(Calendar.MINUTE));
		cd.set(Calendar.SECOND, ct.get(Calendar.SECOND));
		cd.set(Calendar.MILLISECOND, ct.get(Calendar.MILLISECOND));
		return cd.getTime();
	}

	/**
	 * Midnight at the start of the given date's calendar day, plus days.
	 */
	public static Date dayStart(Date date, int days)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The time is cleared before adding, so the result is always a midnight, in the default
		// time zone.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Adding to DAY_OF_MONTH rolls over months and years, and days may be negative.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
