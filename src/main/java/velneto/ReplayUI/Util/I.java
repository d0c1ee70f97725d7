package velneto.ReplayUI.Util;

import javax.swing.JComboBox;

/**
 * Combo box of the default show selection actions (velneto.L.D ACTION_* codes).
 */
public class I extends JComboBox
{
	/** Fills the combo with the action choices. */
	public I()
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** Selects the item whose action code equals actionCode. */
	public void ā(String actionCode)
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** The action code of the selected item. */
	public String ā()
	{
		throw new UnsupportedOperationException("gap: explorer");
	}
}
