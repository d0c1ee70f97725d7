package velneto.L;

/**
 * VelneTo's own local ("fake") device: the configuration of this VelneTo server. D skips the
 * per-device preferences for it and reports it as LOCAL.
 */
public class E extends D
{
	/**
	 * Creates the default configuration. The store is not loaded yet when this runs, so the
	 * address and port stay unset until Đ loads the "replayServer" section.
	 */
	public E()
	{
		super( "", 80 );
	}

	/**
	 * Loads the server settings from the "replayServer" section of the store
	 */
	public void Đ( velneto.M.E section )
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * True when a specific IP address is assigned to VelneTo
	 */
	public boolean ʷ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * The assigned IP address
	 */
	public String ʸ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * The current IP address as text
	 */
	public String ʏ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Reassigns the address to one bound to a local network interface
	 */
	public void ʻ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * The server port
	 */
	public int ʍ()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
