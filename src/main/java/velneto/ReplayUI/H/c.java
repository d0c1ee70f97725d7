package velneto.ReplayUI.H;

import java.awt.Frame;

/**
 * Channel add/remove editor of the TV guide properties.
 */
public class c
{
	Frame owner = null;

	public c(Frame owner)
	{
		this.owner = owner;
	}

	/**
	 * Edits the channels of the listing source in place.
	 */
	public void ā(velneto.TVGuide.L listings)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
