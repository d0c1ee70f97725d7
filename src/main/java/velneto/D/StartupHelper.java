package velneto.D;

/**
 * Start-up helper run after the UPnP manager is created and before the video server is: it
 * brings up the periodic job scheduler (velneto.D.PeriodicJobScheduler), which shutdown stops. Needs no network.
 */
public class StartupHelper
{
	public static void init()
	{
		// Only creates the executor; its thread starts with the first job.
		PeriodicJobScheduler.getInstance();
	}
}
