package velneto.WebServer;

/**
 * The built-in web server (singleton).
 */
public class A
{
	/** The web server instance. */
	public static A Ζ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** True when the web server is set to start automatically. */
	public boolean Δ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Starts the web server. */
	public void Ύ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** The web root directory. */
	public String Η()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
