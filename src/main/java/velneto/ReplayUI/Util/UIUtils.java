package velneto.ReplayUI.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import velneto.velneTo;
import velneto.Logger.Log;
import velneto.O.PathManager;

/**
 * Static dialog helpers: error boxes, Yes/No confirms, the EULA and the first-run path setup.
 */
public class UIUtils
{
	/** Modal error box over parent. */
	public static void showError(Component parent, String msg, String title)
	{
		JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	/** Modal error or message box with no owner. */
	public static void showError(String msg, String title)
	{
		showError(null, msg, title);
	}

	/**
	 * First-run setup when no import path is configured; false if cancelled. Asks for a directory
	 * (offering "VelneTo" in the store directory), creates it and adds it as the import path. With
	 * --daemon it only logs that no path is set.
	 */
	public static boolean setupStoragePath()
	{
		// Without a display nobody can be asked, so startup goes on rather than fail.
		if (velneTo.isDaemon()) {
			Log.warn("No storage path is set -- VelneTo goes on without one");
			return true;
		}

		// Default offered: a "VelneTo" folder inside the store directory.
		String dirName = new File(velneTo.getVelneTo().getStoreDir(), "VelneTo").getAbsolutePath();
		while (true) {
			// The last text entered is offered again after an error, so the user can correct it
			// instead of retyping it.
			dirName = (String)JOptionPane.showInputDialog(null, "VelneTo needs a directory to store the shows it imports.\n"
					+ "Directory to use:", "VelneTo Storage Path", JOptionPane.QUESTION_MESSAGE, null, null, dirName);
			// Cancel or closing the input dialog ends the setup with false.
			if (dirName == null) return false;

			File dir = new File(dirName.trim()).getAbsoluteFile();
			// An existing directory is used as it is. Otherwise it is created with its parents,
			// and the user is asked again if that fails.
			if (!dir.isDirectory() && !dir.mkdirs()) {
				showError("Unable to create the directory " + dir, "Invalid Storage Path");
				continue;
			}
			velneto.O.StoragePath path = new velneto.O.StoragePath();
			path.setDirectory(dir);
			try {
				// The path list may reject the directory; its message is shown and the user is
				// asked again.
				PathManager.getImportPaths().addPath(path);
			} catch (velneto.O.PathListException e) {
				showError(e.getMessage(), "Invalid Storage Path");
				continue;
			}
			// Mounted and saved only after the path list accepted it.
			path.mount();
			PathManager.savePaths();
			Log.notice("Storage path set to " + dir);
			return true;
		}
	}

	/**
	 * Shows the EULA; true if the user agreed. With --daemon there is no one to agree: the start is
	 * refused with a message in the log and on stderr.
	 */
	public static boolean askEulaAgreement()
	{
		// The licence can only be agreed in the window, so a daemon start is refused with the
		// store file named.
		if (velneTo.isDaemon()) {
			String msg = "VelneTo " + velneTo.VERSION + " cannot start: its licence has not been agreed to in "
					+ velneTo.getVelneTo().getStoreFile().getAbsolutePath()
					+ " -- start VelneTo once with its window on this store and agree to the licence";
			Log.error(msg);
			System.err.println(msg);
			return false;
		}

		final JButton agree = new JButton("Agree");
		agree.setMnemonic('A');
		final JButton decline = new JButton("Decline");
		decline.setMnemonic('D');
		// Decline is the initially selected option.
		final JOptionPane pane = new JOptionPane("Using VelneTo " + velneTo.VERSION
				+ " requires that you agree to its licence.\n\nDo you agree?", JOptionPane.QUESTION_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null, new Object[] { agree, decline }, decline);
		// Custom button components do not close a JOptionPane by themselves; setting the value is
		// what ends the dialog created below.
		ActionListener choose = new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				pane.setValue(e.getSource());
			}
		};
		agree.addActionListener(choose);
		decline.addActionListener(choose);

		JDialog dialog = pane.createDialog(null, "VelneTo " + velneTo.VERSION + " Licence Agreement");
		// Modal: returns once a button sets the value or the dialog is closed.
		dialog.setVisible(true);
		dialog.dispose();

		// Closing the dialog counts as Decline.
		if (pane.getValue() == agree) return true;
		Log.notice("VelneTo " + velneTo.VERSION + " licence declined -- VelneTo will not start");
		return false;
	}

	/**
	 * Lays out a dialog: body in the centre, OK and Cancel buttons (right-aligned) below it, their
	 * actions onOk and onCancel; returns the OK button.
	 */
	public static JButton okCancel(JDialog dialog, Component body, ActionListener onOk, ActionListener onCancel)
	{
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(onOk);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(onCancel);
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(body, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// The OK button is returned so that the caller can make it the dialog's default button.
		return ok;
	}

	/** Yes/No confirm with no owner; true = yes. */
	public static boolean confirm(String msg, String title)
	{
		return confirm(null, msg, title);
	}

	/** Yes/No confirm over parent; true = yes. */
	public static boolean confirm(Component parent, String msg, String title)
	{
		return JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}
}
