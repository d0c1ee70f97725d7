package velneto.TVGuide;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The TV guide: its channels, shows, per-day listings, last-update time and guide listeners. It is
 * read from and written to DVA_TV.xml by ListingsReader and ListingsWriter.
 */
public class ListingsGuide
{
	/**
	 * Time of the last successful update, or null if never updated.
	 */
	Date lastUpdated;

	/**
	 * False until the restore finishes and while an update runs.
	 */
	boolean complete;

	/** The guide's channels (GuideChannel), excluded ones included. */
	Vector channels = new Vector();

	/** Built day grids: day start (Long) to DayListing. */
	HashMap grids = new HashMap();

	/** The GuideListener listeners. */
	Vector listeners = new Vector();

	/**
	 * Creates an empty guide.
	 */
	public ListingsGuide()
	{
		lastUpdated = null;
		complete = false;
	}

	/**
	 * Marks the guide complete/usable (true) or being restored/updated (false).
	 */
	public void setComplete(boolean complete)
	{
		this.complete = complete;
	}

	/**
	 * Fires an event (GuideEvent) with this code to the GuideListener listeners (1 = update started, 20 = update or
	 * restore finished). At 20 the day grids are rebuilt on their next use.
	 */
	public void fireEvent(int code)
	{
		// Grids are dropped before the listeners run, so a listener reading the guide gets grids
		// built from the new shows.
		if (code == 20)
			dropGrids();
		fire(new GuideEvent(code, null));
	}

	/**
	 * Fires an event (GuideEvent) with code 2 ("now downloading day d") to the GuideListener listeners.
	 */
	public void fireEvent(int code, Date d)
	{
		fire(new GuideEvent(code, d));
	}

	void fire(GuideEvent event)
	{
		// Listeners run on a snapshot, so one added during dispatch is not called for this event.
		Object[] all = listeners.toArray();

		for (int i = 0; i < all.length; i++)
			((GuideListener) all[i]).guideChanged(event);
	}

	/**
	 * Called once per day after every provider has been downloaded for that day. Nothing is done
	 * here: the day's shows stay in the channels' pending lists until every day is read.
	 */
	public void dayDownloaded()
	{
	}

	/**
	 * Prepares the guide to install new shows, after every listing source was prepared: the
	 * guide's channels become the listing sources' lineup channels, and the update time is now.
	 */
	public synchronized void prepareForNewShows()
	{
		GuideChannel[] all = getLineupChannels(true);

		// The guide holds the lineup channel objects themselves, excluded ones included, so shows
		// installed on them appear in the guide.
		channels = new Vector(all.length);
		for (int i = 0; i < all.length; i++)
			channels.add(all[i]);

		lastUpdated = new Date();
		grids.clear();
	}

	/**
	 * The lineup channels of the listing sources (with all false, without the excluded ones);
	 * never null.
	 */
	public GuideChannel[] getLineupChannels(boolean all)
	{
		Vector found = new Vector();

		for (Iterator p = TVGuideManager.getInstance().listingsByProvider.values().iterator(); p.hasNext(); ) {
			ListingSource listings = (ListingSource) p.next();

			for (int i = 0; i < listings.getProviderCount(); i++) {
				GuideChannel[] chans = listings.getProvider(i).getChannels();
				for (int j = 0; chans != null && j < chans.length; j++) {
					if (all || !chans[j].isExcluded())
						found.add(chans[j]);
				}
			}
		}

		GuideChannel[] result = new GuideChannel[found.size()];
		found.copyInto(result);
		return result;
	}

	/**
	 * Forgets the built day grids, e.g. after channels were excluded.
	 */
	public void resetGrids()
	{
		dropGrids();
	}

	synchronized void dropGrids()
	{
		grids.clear();
	}

	/**
	 * Deletes all shows, keeping the setup; the emptied listings are saved, and the listeners are
	 * told as after an update.
	 */
	public void clearShows()
	{
		// The lock is released before saving and firing, so other threads are not blocked while
		// listeners run.
		synchronized (this) {
			for (int i = 0; i < channels.size(); i++)
				((GuideChannel) channels.get(i)).shows = new TVShow[0];
			grids.clear();
		}
		TVGuideManager.getInstance().markListingsForSave();
		fireEvent(20);
	}

	/**
	 * Time of the last successful update, or null if never updated.
	 */
	public Date getLastUpdated()
	{
		return lastUpdated;
	}

	/**
	 * Number of channels.
	 */
	public synchronized int getChannelCount()
	{
		return channels.size();
	}

	/**
	 * The channel at an index.
	 */
	public synchronized GuideChannel getChannel(int index)
	{
		return (GuideChannel) channels.get(index);
	}

	/**
	 * Registers a guide listener.
	 */
	public void addListener(GuideListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * The days that have listings, in any order; never null.
	 */
	public synchronized Date[] getDays()
	{
		TreeSet days = new TreeSet();

		for (int i = 0; i < channels.size(); i++) {
			TVShow[] shows = ((GuideChannel) channels.get(i)).getShows();
			// dayStart uses the default time zone, and the TreeSet keeps each day once, in
			// ascending order.
			for (int k = 0; k < shows.length; k++)
				days.add(GuideDates.dayStart(shows[k].getStart(), 0));
		}

		return (Date[]) days.toArray(new Date[days.size()]);
	}

	/**
	 * The listing for the calendar day of the given date, or null when no show airs that day.
	 */
	public synchronized DayListing getDayListing(Date date)
	{
		// Any time on the same day maps to the same key and grid.
		Long key = Long.valueOf(GuideDates.dayStart(date, 0).getTime());
		DayListing grid = (DayListing) grids.get(key);

		if (grid == null) {
			Vector shown = new Vector();
			for (int i = 0; i < channels.size(); i++) {
				// A cached grid keeps the rows it was built with, so exclusion changes show only
				// after resetGrids.
				if (!((GuideChannel) channels.get(i)).isExcluded())
					shown.add(channels.get(i));
			}

			GuideChannel[] rows = new GuideChannel[shown.size()];
			shown.copyInto(rows);
			grid = new DayListing(date, rows);

			// Empty days are never cached and are rebuilt on every call.
			if (grid.getShowCount() == 0)
				return null;
			grids.put(key, grid);
		}

		return grid;
	}
}
