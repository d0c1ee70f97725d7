package velneto.TVGuide;

import java.util.Date;

/**
 * One show (an airing) on a channel.
 */
public class I
{
	/**
	 * The channel the show airs on.
	 */
	J Ĭ = null;

	/**
	 * Previous show on the same channel, null for the first.
	 */
	I ı = null;

	/**
	 * Next show on the same channel, null for the last.
	 */
	I Ĳ = null;

	/**
	 * Start time.
	 */
	public Date Ł()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * A copy of this show.
	 */
	public I Ņ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The show's channel.
	 */
	public J Ļ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The key used to find all showings of this show (its title).
	 */
	public String Ě()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * True when the show has recording details on a DVR.
	 */
	public boolean ľ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Recording flags of the show; non-zero also offers the recording details.
	 */
	public int Ŀ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
