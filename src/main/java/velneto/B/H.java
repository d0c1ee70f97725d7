package velneto.B;

import java.io.IOException;

/**
 * The VelneTo video server ("replay server") that shares video with DVRs.
 */
public class H
{
	/**
	 * The UPnP manager that announces this server
	 */
	velneto.K.K upnp;

	/**
	 * VelneTo's own device configuration (address and port)
	 */
	velneto.L.E config;

	/**
	 * Creates the server without starting it; opens no socket.
	 */
	public H(velneto.K.K upnp, velneto.L.E config)
	{
		this.upnp = upnp;
		this.config = config;
	}

	/**
	 * True when the address is bound to a local network interface
	 */
	public static boolean ā(String address)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Loads the server settings from the "replayServer" section of the store
	 */
	public void ā(velneto.M.E section)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * True while the server is running
	 */
	public boolean Ć()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Starts listening on the configured port
	 */
	public boolean ć() throws IOException
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Stops the server; true on success
	 */
	public boolean ĉ()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
