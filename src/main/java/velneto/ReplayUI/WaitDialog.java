package velneto.ReplayUI;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Modal "please wait" gauge dialog shown while a DVR is being opened or refreshed in the
 * background. Showing it blocks until a worker thread calls closeGauge().
 */
public class WaitDialog extends JDialog
{
	private JLabel messageLabel = new JLabel(" ");

	public WaitDialog(java.awt.Dialog owner)
	{
		super(owner, true);
		setTitle("Please wait");
		// only the worker closes the gauge
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JProgressBar gauge = new JProgressBar();
		gauge.setIndeterminate(true);
		messageLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
		panel.add(messageLabel, BorderLayout.NORTH);
		panel.add(gauge, BorderLayout.CENTER);
		getContentPane().add(panel);
	}

	/** Shows the gauge modally for a connection to host:port; returns once closeGauge() is called. */
	public void showConnecting(String host, int port)
	{
		gauge("Connecting to DVR at " + host + ":" + port + " ...");
	}

	/** Shows the gauge modally while an existing DVR is refreshed; returns once closeGauge() is called. */
	public void showRefreshing(velneto.L.ReplayDevice dvr)
	{
		gauge("Refreshing DVR " + dvr.getName() + " (" + dvr.getAddress() + ") ...");
	}

	private void gauge(String message)
	{
		messageLabel.setText(message);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Closes the gauge; may be called from a worker thread. */
	public void closeGauge()
	{
		// Hidden on the event thread, where the modal setVisible(true) of the show call is waiting
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				setVisible(false);
			}
		});
	}
}
