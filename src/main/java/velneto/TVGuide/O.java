package velneto.TVGuide;

import java.util.Date;

/**
 * A TV guide event delivered to the F listeners: 1 = update started, 2 = updating one day,
 * 20 = update or restore finished.
 */
public class O
{
	/**
	 * The event code.
	 */
	public int ă()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The day being updated (code 2).
	 */
	public Date ā()
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
