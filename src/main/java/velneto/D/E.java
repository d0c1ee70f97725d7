package velneto.D;

/**
 * Periodic job scheduler (singleton).
 */
public class E
{
	/** The instance. */
	public static E Ą()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Stops the scheduler. */
	public void ă()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
