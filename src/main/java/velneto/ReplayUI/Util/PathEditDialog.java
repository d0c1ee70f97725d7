/*
 * Edits one storage path in a modal dialog built once and reused. edit() loads the entry into the
 * fields, shows the dialog and blocks until it is hidden; onOk checks the fields and marks
 * acceptance before hiding, while Cancel only hides. The entry is written back only when accepted.
 * The quota is shown in MB but kept in bytes, with -1 for none.
 */
package velneto.ReplayUI.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog for entering or editing one storage path (directory, new shows allowed, removable,
 * read-only, quota).
 */
public class PathEditDialog extends JDialog
{
	private JTextField dirField = new JTextField(30);
	private JCheckBox allowNewCheck = new JCheckBox("Allow new shows to be stored here");
	private JCheckBox removableCheck = new JCheckBox("Removable media");
	private JCheckBox readOnlyCheck = new JCheckBox("Read only");
	/** quota in MB; blank for none */
	private JTextField quotaField = new JTextField(8);
	/**
	 * Set only by onOk after its checks pass, and reset by every edit() call so an OK from an
	 * earlier use cannot carry over.
	 */
	private boolean accepted = false;

	public PathEditDialog(java.awt.Frame owner)
	{
		// Modal, so setVisible(true) in edit() does not return until onOk or Cancel hides the
		// dialog.
		super(owner, true);
		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(4, 6, 4, 6);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = 0;
		gc.gridy = 0;
		fields.add(new JLabel("Directory:"), gc);
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		fields.add(dirField, gc);
		gc.gridx = 2;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0;
		JButton browse = new JButton("Browse ...");
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The chooser opens at the directory typed so far.
				JFileChooser chooser = new JFileChooser(dirField.getText().trim());
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (chooser.showOpenDialog(PathEditDialog.this) == JFileChooser.APPROVE_OPTION)
					dirField.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		});
		fields.add(browse, gc);
		gc.gridx = 1;
		gc.gridy = 1;
		fields.add(allowNewCheck, gc);
		gc.gridy = 2;
		fields.add(removableCheck, gc);
		gc.gridy = 3;
		fields.add(readOnlyCheck, gc);
		gc.gridy = 4;
		gc.gridx = 0;
		fields.add(new JLabel("Quota (MB):"), gc);
		gc.gridx = 1;
		fields.add(quotaField, gc);

		// The OK button that okCancel returns becomes the default button, so Enter runs onOk and
		// its checks.
		getRootPane().setDefaultButton(UIUtils.okCancel(this, fields, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onOk();
			}
		}, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// accepted stays false, so edit() returns false and leaves the entry unchanged.
				setVisible(false);
			}
		}));
	}

	private void onOk()
	{
		if (dirField.getText().trim().length() == 0) {
			UIUtils.showError(this, "You must enter a directory for the path", "No directory");
			return;
		}
		String quota = quotaField.getText().trim();
		try {
			// A blank quota means none; "0" or "-5" are sent to the same error as text that is not
			// a number.
			if (quota.length() > 0 && Long.parseLong(quota) <= 0)
				throw new NumberFormatException();
		} catch (NumberFormatException e) {
			UIUtils.showError(this, "The quota must be a positive number of MB, or blank for none", "Invalid quota");
			return;
		}
		accepted = true;
		setVisible(false);
	}

	/**
	 * Shows the entry's settings under the given title. On OK writes them into entry and returns
	 * true; Cancel returns false.
	 */
	public boolean edit(velneto.O.StoragePath entry, String title)
	{
		setTitle(title);
		dirField.setText(entry.getDirectory() == null ? "" : entry.getDirectory().getPath());
		allowNewCheck.setSelected(entry.isAllowNewShows());
		removableCheck.setSelected(entry.isRemovable());
		readOnlyCheck.setSelected(entry.isReadOnly());
		// -1 shows as blank; otherwise bytes become whole MB, rounded down, e.g. 1610612736 bytes
		// shows "1536".
		quotaField.setText(entry.getQuota() == -1 ? "" : String.valueOf(entry.getQuota() / (1024 * 1024)));
		accepted = false;
		pack();
		setVisible(true);
		if (!accepted)
			return false;

		// A relative directory is resolved against the working directory before it is stored.
		entry.setDirectory(new File(dirField.getText().trim()).getAbsoluteFile());
		entry.setAllowNewShows(allowNewCheck.isSelected());
		entry.setRemovable(removableCheck.isSelected());
		entry.setReadOnly(readOnlyCheck.isSelected());
		String quota = quotaField.getText().trim();
		// onOk has already checked the text, so parsing cannot fail here; "500" is stored as
		// 524288000 bytes.
		entry.setQuota(quota.length() == 0 ? -1 : Long.parseLong(quota) * 1024 * 1024);
		return true;
	}
}
