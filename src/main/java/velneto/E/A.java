package velneto.E;

import velneto.velneTo;

/**
 * The "extra service" (singleton), started at startup when enabled. This VelneTo ships no extra
 * service: its auto-start setting (store section "extraService", value "autoStart", false when
 * absent) only makes the start report that there is none.
 */
public class A
{
	private static A instance = null;

	/** The service instance. */
	public static synchronized A Ȋ()
	{
		if (instance == null)
			instance = new A();
		return instance;
	}

	/** True when the service is enabled to start. */
	public boolean Ȉ()
	{
		return velneTo.getVelneTo().getPersistentStore().ā("extraService").Ă("autoStart", false);
	}

	/** Starts the service. */
	public void Ȏ()
	{
		velneto.Logger.A.ā("No extra service is installed in VelneTo " + velneTo.VERSION + " -- nothing started");
	}
}
