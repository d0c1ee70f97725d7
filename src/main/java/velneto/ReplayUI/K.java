package velneto.ReplayUI;

/**
 * Callback of a panel in the main window's tabbed pane.
 */
public interface K
{
	/**
	 * The panel has been selected.
	 */
	void Ĕ(int identifier);
}
