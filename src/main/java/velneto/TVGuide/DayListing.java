package velneto.TVGuide;

import java.util.Calendar;
import java.util.Date;

/**
 * The listing grid of one day: rows are channels (GuideChannel), columns are half-hour time slots from
 * midnight. A cell holds the show airing at the start of its slot, or else the first show
 * starting within the slot, or null.
 */
public class DayListing
{
	/** Minutes per time slot (one grid column). */
	public static final int SLOT_MINUTES = 30;
	/** Number of time slots (columns) in a day. */
	public static final int SLOTS = 24 * 60 / SLOT_MINUTES;

	/**
	 * The time-slot scale of a listing: maps a time to the grid column of its slot.
	 */
	public static class TimeScale
	{
		final Date dayStart;
		final Date dayEnd;

		/**
		 * Covers [midnight of day, midnight of the next day), as GuideDates.dayStart gives them.
		 */
		TimeScale(Date day)
		{
			dayStart = GuideDates.dayStart(day, 0);
			dayEnd = GuideDates.dayStart(day, 1);
		}

		/**
		 * The grid column index of the slot containing the given time; times before or after the
		 * day give the first or last column.
		 */
		public int getColumn(Date time)
		{
			// Clamped so that shows running over midnight land in the first or last column.
			if (time.before(dayStart))
				return 0;
			if (!time.before(dayEnd))
				return SLOTS - 1;

			Calendar c = Calendar.getInstance();
			c.setTime(time);
			// Example: 13:45 gives (13*60 + 45) / 30 = 825 / 30 = column 27.
			return (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / SLOT_MINUTES;
		}
	}

	final TimeScale scale;
	final GuideChannel[] rows;
	final TVShow[][] cells;
	int showCount = 0;

	/**
	 * Builds the grid of the given day over the given channels.
	 */
	DayListing(Date day, GuideChannel[] channels)
	{
		scale = new TimeScale(day);
		rows = channels;
		// SLOTS is 24 * 60 / 30 = 48 columns, all empty (null) to start with.
		cells = new TVShow[channels.length][SLOTS];

		for (int row = 0; row < channels.length; row++) {
			TVShow[] shows = channels[row].getShows();

			for (int k = 0; k < shows.length; k++) {
				TVShow show = shows[k];
				Date end = show.getEnd();

				// Shows that do not overlap the day at all are skipped and not counted.
				if (!show.getStart().before(scale.dayEnd) || !end.after(scale.dayStart))
					continue;

				showCount++;
				int first = scale.getColumn(show.getStart());
				// The end is exclusive, so the last column is found from end - 1 ms. Example: a
				// show ending at 14:00 ends in column 27, not 28.
				int last = end.after(scale.dayEnd) ? SLOTS - 1 : scale.getColumn(new Date(end.getTime() - 1));

				for (int col = first; col <= last; col++) {
					// an earlier show still airing at the slot start keeps the cell
					if (cells[row][col] == null)
						cells[row][col] = show;
				}
			}
		}
	}

	/**
	 * The day of this listing.
	 */
	public Date getDay()
	{
		return scale.dayStart;
	}

	/**
	 * The time-slot scale of the grid.
	 */
	public TimeScale getScale()
	{
		return scale;
	}

	/**
	 * Number of channels (rows).
	 */
	public int getRowCount()
	{
		return rows.length;
	}

	/**
	 * Number of shows.
	 */
	public int getShowCount()
	{
		return showCount;
	}

	/**
	 * The channel in a row.
	 */
	public GuideChannel getChannel(int row)
	{
		return rows[row];
	}

	/**
	 * The show in a cell, or null for an empty cell.
	 */
	public TVShow getShow(int row, int col)
	{
		return cells[row][col];
	}
}
