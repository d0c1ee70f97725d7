package velneto.ReplayUI;

/**
 * Notice shown after VelneTo finds that its last run was not shut down properly. Constructing it
 * displays the notice.
 */
public class Q
{
	public Q()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
