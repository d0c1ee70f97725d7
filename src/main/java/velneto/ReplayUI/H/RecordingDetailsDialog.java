package velneto.ReplayUI.H;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * The recording details dialog of a TV guide show: the show, where it records or was recorded,
 * and its conflicts.
 */
public class RecordingDetailsDialog
{
	Frame owner = null;

	public RecordingDetailsDialog(Frame owner)
	{
		this.owner = owner;
	}

	/**
	 * Shows the recording details of the show.
	 */
	public void showDetails(velneto.TVGuide.TVShow show)
	{
		// The call blocks until the message is closed. show must be non-null, since describe reads
		// its fields directly.
		JOptionPane.showMessageDialog(owner, ShowInfoPanel.describe(show), "Recording Details", JOptionPane.INFORMATION_MESSAGE);
	}
}
