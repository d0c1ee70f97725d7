package velneto.D;

/**
 * System-level e-mail settings (singleton), kept in the store section EMAIL: SMTP_HOST,
 * SMTP_PORT (default 25), FROM_ADDRESS (default the recipient) and TO_ADDRESS (comma-separated
 * recipients).
 */
public class EmailSettings
{
	private static EmailSettings instance = null;

	/** The instance. */
	public static synchronized EmailSettings getInstance()
	{
		if (instance == null)
			instance = new EmailSettings();

		return instance;
	}

	/**
	 * Looked up on every call, so changes to the store show at once.
	 */
	private velneto.M.StoreElement settings()
	{
		return velneto.velneTo.getVelneTo().getPersistentStore().getSection("EMAIL");
	}

	/** True when e-mail is set up system-wide: an SMTP server and a recipient are set. */
	public boolean isConfigured()
	{
		// Values are trimmed, so a value of only spaces counts as unset.
		return getSmtpHost().length() > 0 && getToAddress().length() > 0;
	}

	/** The SMTP server's host, or "". */
	public String getSmtpHost()
	{
		return settings().getString("SMTP_HOST").trim();
	}

	/** The SMTP server's port. */
	public int getSmtpPort()
	{
		return settings().getInt("SMTP_PORT", 25);
	}

	/** The sender's address. */
	public String getFromAddress()
	{
		String from = settings().getString("FROM_ADDRESS").trim();
		// With no sender set, the whole recipient list is used, which may hold several
		// comma-separated addresses.
		return from.length() > 0 ? from : getToAddress();
	}

	/** The recipients' addresses, comma-separated, or "". */
	public String getToAddress()
	{
		return settings().getString("TO_ADDRESS").trim();
	}
}
