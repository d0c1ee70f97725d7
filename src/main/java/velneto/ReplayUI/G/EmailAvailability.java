package velneto.ReplayUI.G;

/**
 * System-level e-mail availability, asked by the TV Guide options page.
 */
public class EmailAvailability
{
	private static EmailAvailability instance = null;

	/**
	 * The single instance.
	 */
	public static synchronized EmailAvailability getInstance()
	{
		// Created on first use; synchronized so concurrent first calls still yield only one
		// instance.
		if (instance == null)
			instance = new EmailAvailability();
		return instance;
	}

	/**
	 * True when e-mail sending is configured and enabled (the system e-mail settings, velneto.D.EmailSettings).
	 */
	public boolean isEmailEnabled()
	{
		return velneto.D.EmailSettings.getInstance().isConfigured();
	}
}
