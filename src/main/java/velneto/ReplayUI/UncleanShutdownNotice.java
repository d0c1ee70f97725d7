package velneto.ReplayUI;

import javax.swing.JOptionPane;

/**
 * Notice shown after VelneTo finds that its last run was not shut down properly. Constructing it
 * displays the notice.
 */
public class UncleanShutdownNotice
{
	/**
	 * The constructor blocks until the user dismisses the notice, because showMessageDialog is
	 * modal.
	 */
	public UncleanShutdownNotice()
	{
		JOptionPane.showMessageDialog(null, "VelneTo was not shut down properly last time it ran.\n"
				+ "Abnormal shutdowns can (rarely) corrupt the configuration files, so please check your settings.",
				"VelneTo was not shut down properly", JOptionPane.WARNING_MESSAGE);
	}
}
