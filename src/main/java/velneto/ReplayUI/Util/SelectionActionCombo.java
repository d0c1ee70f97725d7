package velneto.ReplayUI.Util;

import javax.swing.JComboBox;

import velneto.L.ReplayDevice;

/**
 * Combo box of the default show selection actions (velneto.L.ReplayDevice ACTION_* codes).
 */
public class SelectionActionCombo extends JComboBox
{
	/** The action codes, in the order of their labels. */
	static final String[] CODES = { ReplayDevice.ACTION_DOWNLOAD, ReplayDevice.ACTION_DOWNLOAD_LATER, ReplayDevice.ACTION_MOVE, ReplayDevice.ACTION_MOVE_LATER,
			ReplayDevice.ACTION_EXPORT, ReplayDevice.ACTION_PLAY, ReplayDevice.ACTION_DO_NOTHING };

	/**
	 * Must stay parallel to CODES: same length and same order, since an index in one picks the
	 * entry in the other.
	 */
	static final String[] LABELS = { "Download", "Download Later", "Move", "Move Later", "Export", "Play",
			"Do Nothing" };

	/** Fills the combo with the action choices. */
	public SelectionActionCombo()
	{
		super(LABELS);
	}

	/** Selects the item whose action code equals actionCode. */
	public void setSelectedAction(String actionCode)
	{
		// An unknown or null code leaves the current selection as it is.
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i].equals(actionCode)) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	/** The action code of the selected item. */
	public String getSelectedAction()
	{
		// The selected index is used directly as the index into CODES.
		return CODES[getSelectedIndex()];
	}
}
