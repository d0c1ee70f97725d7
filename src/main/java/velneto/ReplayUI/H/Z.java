package velneto.ReplayUI.H;

/**
 * Lineup/channel setup step: fetches or sets up the providers' channel lineups of a listing source.
 */
public class Z
{
	/**
	 * @return false on failure or cancel
	 */
	public static boolean ā(velneto.TVGuide.L listings)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
