package velneto.D;

/**
 * System-level settings (singleton); tells whether e-mail is configured.
 */
public class K
{
	/** The instance. */
	public static K ī()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/** True when e-mail is set up system-wide. */
	public boolean ĳ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
