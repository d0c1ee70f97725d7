/*
 * Lists every showing of one title across the guide's channels in a table. findShowings scans the
 * guide while holding its lock, sorts the matches by start time, then replaces the list the
 * anonymous table model reads and fires a full data change so the table redraws. The model reads
 * rows by index from found, so the list is swapped whole rather than edited in place.
 */
package velneto.ReplayUI.H;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import velneto.TVGuide.ListingsGuide;
import velneto.TVGuide.TVShow;
import velneto.TVGuide.GuideChannel;

/**
 * The "Find Shows" tab of the main window: every listed showing of a title (the TV Listings
 * tab's "Find All"), by start time, with its channel and recording state.
 */
public class ShowSearchPanel extends javax.swing.JPanel
{
	/**
	 * The order here must match the case numbers in getValueAt.
	 */
	static final String[] COLUMNS = { "Date", "Time", "Channel", "Title", "Episode", "State" };

	JLabel heading = new JLabel("Select a show in the TV Listings and press Find All");
	List found = new ArrayList();

	AbstractTableModel model = new AbstractTableModel() {
		SimpleDateFormat day = new SimpleDateFormat("EEE, MMM d");
		SimpleDateFormat time = new SimpleDateFormat("h:mm a");

		public int getRowCount()
		{
			return found.size();
		}

		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		public String getColumnName(int col)
		{
			return COLUMNS[col];
		}

		public Object getValueAt(int row, int col)
		{
			TVShow show = (TVShow) found.get(row);
			switch (col) {
			case 0: return day.format(show.getStart());
			case 1: return time.format(show.getStart());
			case 2: return show.getChannel().toString();
			case 3: return show.getTitle();
			case 4: return show.getEpisode();
			// Column 5 falls through to here and gives the state text, which is "" for a show with
			// no recording state.
			default: return ShowInfoPanel.state(show);
			}
		}
	};

	public ShowSearchPanel()
	{
		super(new BorderLayout());
		heading.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		add(heading, BorderLayout.NORTH);
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	/**
	 * Lists every showing of the title on the listed (not excluded) channels.
	 * @return false (nothing listed) when the title is null
	 */
	public boolean findShowings(String title)
	{
		if (title == null)
			return false;

		ListingsGuide guide = velneto.TVGuide.TVGuideManager.getInstance().getGuide();
		List shows = new ArrayList();
		// Holds the guide's monitor during the scan, so code that also synchronizes on the guide
		// cannot change it halfway through.
		synchronized (guide) {
			for (int i = 0; i < guide.getChannelCount(); i++) {
				GuideChannel channel = guide.getChannel(i);
				if (channel.isExcluded())
					continue;
				TVShow[] all = channel.getShows();
				for (int k = 0; k < all.length; k++) {
					// An exact, case-sensitive match: "News" does not match "news".
					if (title.equals(all[k].getTitle()))
						shows.add(all[k]);
				}
			}
		}
		// Sorted by start Date; Collections.sort is stable, so showings that start together keep
		// the guide's channel order.
		Collections.sort(shows, new Comparator() {
			public int compare(Object a, Object b)
			{
				return ((TVShow) a).getStart().compareTo(((TVShow) b).getStart());
			}
		});

		// The new list is assigned before the change event, so the table reads the new rows.
		found = shows;
		// A zero count still returns true, giving for example 0 showings of "Title".
		heading.setText(shows.size() + " showings of \"" + title + "\"");
		model.fireTableDataChanged();
		return true;
	}
}
