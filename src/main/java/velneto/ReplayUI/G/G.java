package velneto.ReplayUI.G;

/**
 * System-level e-mail availability, asked by the TV Guide options page.
 */
public class G
{
	/**
	 * The single instance.
	 */
	public static G ĕ()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * True when e-mail sending is configured and enabled.
	 */
	public boolean ď()
	{
		throw new UnsupportedOperationException("gap: properties");
	}
}
