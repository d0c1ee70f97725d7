package velneto.ReplayGuide;

/**
 * The ReplayTV channel record of a channel.
 */
public class Z
{
	/**
	 * Human-readable description of the Replay channel.
	 */
	public String ć()
	{
		throw new UnsupportedOperationException("gap: guides");
	}
}
