package velneto.K;

/**
 * UPnP manager (singleton): finds DVRs on the network and announces the VelneTo server.
 */
public class K
{
	/**
	 * The instance created at start-up
	 */
	private static K instance = null;

	/**
	 * VelneTo's own device configuration
	 */
	velneto.L.E config;

	/**
	 * Creates the manager and registers it as the instance ɾ() returns. Opens no sockets.
	 */
	public K(velneto.L.E config)
	{
		this.config = config;
		instance = this;
	}

	/**
	 * The instance
	 */
	public static K ɾ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Finds and caches the local IP addresses
	 */
	public static void ɼ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * True when UPnP is enabled and usable
	 */
	public boolean ɿ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Starts UPnP
	 */
	public void ʁ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Sends a discovery search for DVRs
	 */
	public void ɷ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Announces the (updated) VelneTo server
	 */
	public void ɽ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Stops UPnP; safe when it was never started
	 */
	public void ʀ()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
