package velneto.ReplayUI;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * The VelneTo main window (single instance) with its tabs: DVR Explorer, TV Listings and the
 * others.
 */
public class dvaMainFrame extends JFrame
{
	/** The main window, made on first use; null when running without a display (--daemon). */
	public static JFrame getRootFrame()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Icon for a path with no directory (error). */
	public static Icon ſ()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/** Icon for a usable, writable folder. */
	public static Icon ŷ()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/** Icon for a read-only or unavailable folder. */
	public static Icon Ž()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/** Builds the window contents from the store and shows it; runs on the event dispatch thread. */
	public void ă(velneto.M.B store)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Closes the user interface at shutdown; false when the user cancelled. */
	public boolean ď(boolean force)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Enables or disables the TV Listings tab. */
	public void Đ(boolean enabled)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/** The panel that runs "find all showings" searches. */
	public velneto.ReplayUI.C.H ƃ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/** Selects a main tab (2 = the tab showing search results). */
	public void đ(int tab)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
