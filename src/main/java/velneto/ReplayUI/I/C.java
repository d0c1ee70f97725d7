package velneto.ReplayUI.I;

/**
 * Schedules recordings of TV guide shows on a DVR.
 */
public class C
{
	/**
	 * The scheduler instance.
	 */
	public static C Ą()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Schedules the show on a DVR (dialog/wizard).
	 */
	public void ā(velneto.TVGuide.I show)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
