package velneto.ReplayUI.C;

/**
 * The DVR Explorer: the tree of open DVRs with their categories, channels and shows, and the
 * detail panels N, O and P.
 */
public class H
{
	/** The explorer's DVR list, used to look up the entry showing a DVR. */
	public H ɝ()
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** The explorer entry showing the DVR, or null when the DVR is not open in the explorer. */
	public Object Ć(velneto.L.D dvr)
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** Starts a "find all showings" search for the show key; false means abort. */
	public boolean Đ(String showKey)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
