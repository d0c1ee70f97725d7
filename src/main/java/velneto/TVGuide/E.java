package velneto.TVGuide;

import java.util.Date;

/**
 * The connection to the TV listings server, optionally through an HTTP proxy.
 */
public class E
{
	private static E instance = null;

	/**
	 * Proxy host, or null for a direct connection.
	 */
	String proxyHost = null;
	int proxyPort = 0;

	/**
	 * The connection singleton, created on first use.
	 */
	public static synchronized E Ć()
	{
		if (instance == null)
			instance = new E();

		return instance;
	}

	/**
	 * Sets the HTTP proxy; (null, 0) means a direct connection.
	 */
	public void ā(String host, int port)
	{
		proxyHost = host;
		proxyPort = port;
	}

	/**
	 * Downloads and parses one day of shows for one provider, appending them to its channels'
	 * pending lists.
	 * @return the number of shows read, or a negative value on failure
	 * @throws A to abort the whole update
	 */
	public int ā(R provider, Date day) throws A
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
