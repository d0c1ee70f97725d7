package velneto.E;

/**
 * The "extra service" (singleton), started at startup when enabled.
 */
public class A
{
	/** The service instance. */
	public static A Ȋ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** True when the service is enabled to start. */
	public boolean Ȉ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Starts the service. */
	public void Ȏ()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
