package velneto.ReplayUI;

/**
 * Callback of a panel in the main window's tabbed pane.
 */
public interface TabSelectionListener
{
	/**
	 * The panel has been selected.
	 */
	void tabSelected(int identifier);
}
