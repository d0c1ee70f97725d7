package velneto.ReplayUI;

/**
 * The VelneTo proxy manager (singleton).
 */
public class I_2
{
	/** The proxy manager instance. */
	public static I_2 ɩ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Loads the proxy settings from the VELNETO_PROXIES section. */
	public void Ď(velneto.M.E proxies)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Starts the proxies. */
	public void ɪ()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
