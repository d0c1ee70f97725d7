package velneto.ReplayUI;

/**
 * Lifecycle callbacks of a panel in the main window's tabbed pane.
 */
public interface K
{
	void ĕ(int identifier);

	/**
	 * The panel has been selected.
	 */
	void Ĕ(int identifier);

	void Ė(int identifier);
}
