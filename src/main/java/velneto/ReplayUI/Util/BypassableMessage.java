package velneto.ReplayUI.Util;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Message/confirm dialog with a "don't show this again" choice remembered per key in the
 * BYPASSABLES store element.
 */
public class BypassableMessage
{
	java.awt.Frame owner;
	velneto.M.StoreElement bypassables;
	/** OK only (a warning) instead of OK/Cancel. */
	boolean warningOnly = false;

	public BypassableMessage(java.awt.Frame owner, velneto.M.StoreElement bypassables)
	{
		this.owner = owner;
		this.bypassables = bypassables;
	}

	/** Sets the warning (OK only) mode. */
	public void setWarningOnly(boolean warningOnly)
	{
		this.warningOnly = warningOnly;
	}

	/**
	 * Shows the message unless bypassKey was bypassed; true to go ahead. "Don't show this again" is
	 * remembered (as bypassKey=true) only when the user goes ahead.
	 */
	public boolean confirm(String title, String message, String bypassKey)
	{
		// An earlier "don't show this again" skips the dialog and counts as going ahead.
		if (bypassables.getBoolean(bypassKey, false)) return true;

		JCheckBox dontShow = new JCheckBox("Don't show this again");
		Object[] contents = new Object[] { message, dontShow };
		boolean goAhead;
		if (warningOnly) {
			JOptionPane.showMessageDialog(owner, contents, title, JOptionPane.WARNING_MESSAGE);
			// A warning has no Cancel, so closing it in any way counts as going ahead, and a
			// ticked box is saved.
			goAhead = true;
		} else {
			goAhead = JOptionPane.showConfirmDialog(owner, contents, title, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
		}

		// Cancelling never saves the bypass, even with the box ticked. The dialog therefore comes
		// back until the user goes ahead.
		if (goAhead && dontShow.isSelected()) {
			bypassables.setBoolean(bypassKey, true);
			velneto.velneTo.notifyStore();
		}
		return goAhead;
	}
}
