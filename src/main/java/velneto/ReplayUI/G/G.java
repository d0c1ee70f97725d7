package velneto.ReplayUI.G;

/**
 * System-level e-mail availability, asked by the TV Guide options page.
 */
public class G
{
	private static G instance = null;

	/**
	 * The single instance.
	 */
	public static synchronized G ĕ()
	{
		if (instance == null)
			instance = new G();
		return instance;
	}

	/**
	 * True when e-mail sending is configured and enabled (the system e-mail settings, velneto.D.EmailSettings).
	 */
	public boolean ď()
	{
		return velneto.D.EmailSettings.getInstance().isConfigured();
	}
}
