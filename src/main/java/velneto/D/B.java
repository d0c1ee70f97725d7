package velneto.D;

/**
 * Start-up helper run after the UPnP manager is created and before the video server is: it
 * brings up the periodic job scheduler (velneto.D.E), which shutdown stops. Needs no network.
 */
public class B
{
	public static void ɯ()
	{
		E.Ą();
	}
}
