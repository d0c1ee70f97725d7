package velneto.ReplayUI;

/**
 * Refreshes what the window shows of the storage paths after they have changed: the paths' mount
 * state and usage, then the main window.
 */
public class PathViewRefresher
{
	private static PathViewRefresher instance = null;

	/** The instance. */
	public static synchronized PathViewRefresher getInstance()
	{
		if (instance == null)
			instance = new PathViewRefresher();
		return instance;
	}

	/** Refreshes the view after a path change. */
	public void refresh()
	{
		// Mounts are refreshed before the repaint so the window draws the new state.
		velneto.O.PathManager.refreshMounts();
		javax.swing.JFrame frame = dvaMainFrame.getRootFrame();
		// With no main frame yet there is nothing to repaint.
		if (frame != null)
			frame.repaint();
	}
}
