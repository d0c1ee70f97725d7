package velneto.ReplayUI.H;

/**
 * The show information panel of the TV listings tab.
 */
public class e extends javax.swing.JPanel
{
	/**
	 * Shows the show; null clears the panel.
	 */
	public void ā(velneto.TVGuide.I show)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
