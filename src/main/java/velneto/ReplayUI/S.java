package velneto.ReplayUI;

import javax.swing.JWindow;

/**
 * Splash screen shown while VelneTo starts.
 */
public class S extends JWindow
{
	/** Minimum time the splash stays up, in milliseconds. */
	int minimumMillis;

	public S(int minimumMillis)
	{
		this.minimumMillis = minimumMillis;
	}
}
