/*
 * Shows an undecorated window, centred on screen, with the version title and "Starting..." while
 * the application starts. Showing it records the time; hiding it is put off with a one-shot Swing
 * timer until minimumMillis have passed since then, and the window is then hidden and disposed.
 */
package velneto.ReplayUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Splash screen shown while VelneTo starts.
 */
public class SplashWindow extends JWindow
{
	/** Minimum time the splash stays up, in milliseconds. */
	int minimumMillis;

	/** When the splash was shown. */
	private long shownAt = 0;

	public SplashWindow(int minimumMillis)
	{
		this.minimumMillis = minimumMillis;

		JLabel title = new JLabel("VelneTo " + velneto.velneTo.VERSION, SwingConstants.CENTER);
		title.setFont(title.getFont().deriveFont(Font.BOLD, 28f));
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY),
				BorderFactory.createEmptyBorder(30, 60, 30, 60)));
		panel.add(title, BorderLayout.CENTER);
		panel.add(new JLabel("Starting...", SwingConstants.CENTER), BorderLayout.SOUTH);
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(null);
	}

	/** Hiding waits until the splash has been up for the minimum time. */
	public void setVisible(boolean visible)
	{
		if (visible) {
			shownAt = System.currentTimeMillis();
			super.setVisible(true);
			return;
		}
		// For example, minimumMillis 3000 shown 1200 ms ago leaves 1800, so the timer hides it
		// 1800 ms later; if it was never shown, shownAt is 0 and it closes at once.
		long left = minimumMillis - (System.currentTimeMillis() - shownAt);
		if (left <= 0) {
			super.setVisible(false);
			dispose();
			return;
		}
		Timer timer = new Timer((int)left, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// SplashWindow.super reaches JWindow's setVisible, not this override, which would
				// compute the delay again and start another timer.
				SplashWindow.super.setVisible(false);
				dispose();
			}
		});
		timer.setRepeats(false);
		timer.start();
	}
}
