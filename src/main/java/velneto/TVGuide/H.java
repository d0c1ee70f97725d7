package velneto.TVGuide;

import java.util.Date;

/**
 * The TV guide: its channels, shows, per-day listings, last-update time and guide listeners. It is
 * read from and written to DVA_TV.xml by D and M.
 */
public class H
{
	/**
	 * Time of the last successful update, or null if never updated.
	 */
	Date Ć;

	/**
	 * False until the restore finishes and while an update runs.
	 */
	boolean complete;

	/**
	 * Creates an empty guide.
	 */
	public H()
	{
		Ć = null;
		complete = false;
	}

	/**
	 * Marks the guide complete/usable (true) or being restored/updated (false).
	 */
	public void ā(boolean complete)
	{
		this.complete = complete;
	}

	/**
	 * Fires an O event with this code to the F listeners (1 = update started, 20 = update or
	 * restore finished).
	 */
	public void ă(int code)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Fires an O event (code 2, "now downloading day d") to the F listeners.
	 */
	public void Ă(int code, Date d)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Called once per day after every provider has been downloaded for that day.
	 */
	public void ă()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Prepares the guide to install new shows, after every listing source was prepared.
	 */
	public void Ă()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The channels to install new shows into (the provider lineup channels); never null.
	 */
	public J[] Ă(boolean all)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Forgets the cached channel list.
	 */
	public void Đ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Deletes all shows, keeping the setup.
	 */
	public void ċ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Time of the last successful update, or null if never updated.
	 */
	public Date Ċ()
	{
		return Ć;
	}

	/**
	 * Number of channels.
	 */
	public int Ą()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The channel at an index.
	 */
	public J Ą(int index)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Registers a guide listener.
	 */
	public void Ă(F listener)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The days that have listings, in any order; never null.
	 */
	public Date[] ć()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The listing for the calendar day of the given date, or null.
	 */
	public P Ă(Date date)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
