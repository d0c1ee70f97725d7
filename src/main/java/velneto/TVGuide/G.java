package velneto.TVGuide;

import java.util.Date;

/**
 * Static date helpers of the TV guide.
 */
public class G
{
	/**
	 * Compares the calendar days of a and b: negative if a's day is before b's, 0 on the same day,
	 * positive after.
	 */
	public static int Ă(Date a, Date b)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The calendar date of day at the time of day of time.
	 */
	public static Date ā(Date day, Date time)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
