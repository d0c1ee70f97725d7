package velneto.ReplayUI.H;

import java.awt.Frame;

/**
 * The recording details dialog of a TV guide show.
 */
public class i
{
	Frame owner = null;

	public i(Frame owner)
	{
		this.owner = owner;
	}

	/**
	 * Shows the recording details of the show.
	 */
	public void ā(velneto.TVGuide.I show)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
