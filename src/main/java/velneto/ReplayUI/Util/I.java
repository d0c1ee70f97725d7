package velneto.ReplayUI.Util;

import javax.swing.JComboBox;

import velneto.L.D;

/**
 * Combo box of the default show selection actions (velneto.L.D ACTION_* codes).
 */
public class I extends JComboBox
{
	/** The action codes, in the order of their labels. */
	static final String[] CODES = { D.ACTION_DOWNLOAD, D.ACTION_DOWNLOAD_LATER, D.ACTION_MOVE, D.ACTION_MOVE_LATER,
			D.ACTION_EXPORT, D.ACTION_PLAY, D.ACTION_DO_NOTHING };

	static final String[] LABELS = { "Download", "Download Later", "Move", "Move Later", "Export", "Play",
			"Do Nothing" };

	/** Fills the combo with the action choices. */
	public I()
	{
		super(LABELS);
	}

	/** Selects the item whose action code equals actionCode. */
	public void ā(String actionCode)
	{
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i].equals(actionCode)) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	/** The action code of the selected item. */
	public String ā()
	{
		return CODES[getSelectedIndex()];
	}
}
