package velneto.E;

import velneto.velneTo;

/**
 * The "extra service" (singleton), started at startup when enabled. This VelneTo ships no extra
 * service: its auto-start setting (store section "extraService", value "autoStart", false when
 * absent) only makes the start report that there is none.
 */
public class ExtraService
{
	private static ExtraService instance = null;

	/** The service instance. */
	public static synchronized ExtraService getInstance()
	{
		if (instance == null)
			instance = new ExtraService();
		return instance;
	}

	/** True when the service is enabled to start. */
	public boolean isAutoStart()
	{
		// Read on every call; false when the section or value is absent.
		return velneTo.getVelneTo().getPersistentStore().getSection("extraService").getBoolean("autoStart", false);
	}

	/** Starts the service. */
	public void start()
	{
		// Runs nothing; each call only logs this warning again.
		velneto.Logger.Log.warn("No extra service is installed in VelneTo " + velneTo.VERSION + " -- nothing started");
	}
}
