package velneto.TVGuide;

import java.util.Vector;

/**
 * One channel in a provider lineup; a row of the TV listings grid.
 */
public class J
{
	/**
	 * New shows (I) downloaded for this channel and not yet installed; may be null.
	 */
	Vector ā = null;

	/**
	 * Station identity; channels with equal values carry the same shows.
	 */
	public int Ă()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Installs a copy of the given start-time-sorted shows as this channel's shows.
	 */
	public void ā(Vector shows)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The channel's shows ordered by start time; null or empty when it has none.
	 */
	public I[] ē()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Channel number, including the provider offset.
	 */
	public int Ĕ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * True when the channel is excluded/hidden.
	 */
	public boolean Ą()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * True when every channel field equals other's.
	 */
	public boolean ā(J other)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
