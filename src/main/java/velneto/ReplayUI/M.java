package velneto.ReplayUI;

/**
 * UI singleton that is refreshed after the storage paths have changed.
 */
public class M
{
	/** The instance. */
	public static M Ă()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/** Refreshes the view after a path change. */
	public void ā()
	{
		throw new UnsupportedOperationException("gap: properties");
	}
}
