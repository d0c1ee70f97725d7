package velneto.D;

/**
 * Start-up helper run after the UPnP manager is created and before the video server is
 * (its role is not known yet).
 */
public class B
{
	public static void ɯ()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
