package velneto.TVGuide;

import java.util.Date;

/**
 * The listing grid of one day: rows are channels (J), columns are time slots.
 */
public class P
{
	/**
	 * The time-slot scale of a listing: maps a time to the grid column of its slot.
	 */
	public static class TimeScale
	{
		/**
		 * The grid column index of the slot containing the given time.
		 */
		public int ā(Date time)
		{
			throw new UnsupportedOperationException("gap: listings");
		}
	}

	/**
	 * The day of this listing.
	 */
	public Date Ć()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The time-slot scale of the grid.
	 */
	public TimeScale ą()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Number of channels (rows).
	 */
	public int ć()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Number of shows.
	 */
	public int ĉ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The channel in a row.
	 */
	public J ā(int row)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The show in a cell.
	 */
	public I ă(int row, int col)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
