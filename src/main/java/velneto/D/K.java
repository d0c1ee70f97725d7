package velneto.D;

/**
 * System-level e-mail settings (singleton), kept in the store section EMAIL: SMTP_HOST,
 * SMTP_PORT (default 25), FROM_ADDRESS (default the recipient) and TO_ADDRESS (comma-separated
 * recipients).
 */
public class K
{
	private static K instance = null;

	/** The instance. */
	public static synchronized K ī()
	{
		if (instance == null)
			instance = new K();

		return instance;
	}

	private velneto.M.E settings()
	{
		return velneto.velneTo.getVelneTo().getPersistentStore().ā("EMAIL");
	}

	/** True when e-mail is set up system-wide: an SMTP server and a recipient are set. */
	public boolean ĳ()
	{
		return getSmtpHost().length() > 0 && getToAddress().length() > 0;
	}

	/** The SMTP server's host, or "". */
	public String getSmtpHost()
	{
		return settings().Ă("SMTP_HOST").trim();
	}

	/** The SMTP server's port. */
	public int getSmtpPort()
	{
		return settings().Ă("SMTP_PORT", 25);
	}

	/** The sender's address. */
	public String getFromAddress()
	{
		String from = settings().Ă("FROM_ADDRESS").trim();
		return from.length() > 0 ? from : getToAddress();
	}

	/** The recipients' addresses, comma-separated, or "". */
	public String getToAddress()
	{
		return settings().Ă("TO_ADDRESS").trim();
	}
}
