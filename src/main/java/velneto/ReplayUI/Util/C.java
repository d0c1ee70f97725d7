package velneto.ReplayUI.Util;

import javax.swing.JDialog;

/**
 * Modal dialog for entering or editing one storage path (directory, new shows allowed, removable,
 * read-only, quota).
 */
public class C extends JDialog
{
	public C(java.awt.Frame owner)
	{
		super(owner, true);
	}

	/**
	 * Shows the entry's settings under the given title. On OK writes them into entry and returns
	 * true; Cancel returns false.
	 */
	public boolean ā(velneto.O.E entry, String title)
	{
		throw new UnsupportedOperationException("gap: properties");
	}
}
