/*
 * Lists one channel's shows that end after the present moment in a small window, each as start
 * time, title and, when present, the episode. The window and its list model are built on the first
 * showChannel call and kept, so each later call clears and refills the same model and retitles the
 * window with the channel's text.
 */
package velneto.ReplayUI.H;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The channel details view opened from the TV listings row header: a window listing the
 * channel's shows from now on.
 */
public class ChannelDetailsView
{
	TVListingsPanel owner = null;
	JDialog dialog = null;
	DefaultListModel shows = new DefaultListModel();

	public ChannelDetailsView(TVListingsPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * Shows the given channel.
	 */
	public void showChannel(velneto.TVGuide.GuideChannel channel)
	{
		// Built once and reused; the JDialog(Frame) constructor makes it modeless, so setVisible
		// returns at once.
		if (dialog == null) {
			dialog = new JDialog(velneto.ReplayUI.dvaMainFrame.getRootFrame());
			dialog.getContentPane().add(new JScrollPane(new JList(shows)));
			dialog.setSize(420, 360);
			dialog.setLocationRelativeTo(owner);
		}

		SimpleDateFormat time = new SimpleDateFormat("EEE, MMM d  h:mm a");
		velneto.TVGuide.TVShow[] all = channel.getShows();
		Date now = new Date();

		shows.clear();
		for (int k = 0; k < all.length; k++) {
			// A show counts while its end is after now, so one already on air stays: a show from
			// 8:00 to 9:00 checked at 8:30 is listed.
			if (all[k].getEnd().after(now))
				shows.addElement(time.format(all[k].getStart()) + "  " + all[k].getTitle()
						+ (all[k].getEpisode().length() > 0 ? " - " + all[k].getEpisode() : ""));
		}
		dialog.setTitle("Channel " + channel);
		dialog.setVisible(true);
	}
}
