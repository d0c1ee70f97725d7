package velneto.ReplayUI;

/**
 * Refreshes what the window shows of the storage paths after they have changed: the paths' mount
 * state and usage, then the main window.
 */
public class M
{
	private static M instance = null;

	/** The instance. */
	public static synchronized M Ă()
	{
		if (instance == null)
			instance = new M();
		return instance;
	}

	/** Refreshes the view after a path change. */
	public void ā()
	{
		velneto.O.PathManager.refreshMounts();
		javax.swing.JFrame frame = dvaMainFrame.getRootFrame();
		if (frame != null)
			frame.repaint();
	}
}
