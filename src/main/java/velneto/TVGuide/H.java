package velneto.TVGuide;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The TV guide: its channels, shows, per-day listings, last-update time and guide listeners. It is
 * read from and written to DVA_TV.xml by D and M.
 */
public class H
{
	/**
	 * Time of the last successful update, or null if never updated.
	 */
	Date Ć;

	/**
	 * False until the restore finishes and while an update runs.
	 */
	boolean complete;

	/** The guide's channels (J), excluded ones included. */
	Vector channels = new Vector();

	/** Built day grids: day start (Long) to P. */
	HashMap grids = new HashMap();

	/** The F listeners. */
	Vector listeners = new Vector();

	/**
	 * Creates an empty guide.
	 */
	public H()
	{
		Ć = null;
		complete = false;
	}

	/**
	 * Marks the guide complete/usable (true) or being restored/updated (false).
	 */
	public void ā(boolean complete)
	{
		this.complete = complete;
	}

	/**
	 * Fires an event (O) with this code to the F listeners (1 = update started, 20 = update or
	 * restore finished). At 20 the day grids are rebuilt on their next use.
	 */
	public void ă(int code)
	{
		if (code == 20)
			dropGrids();
		fire(new O(code, null));
	}

	/**
	 * Fires an event (O) with code 2 ("now downloading day d") to the F listeners.
	 */
	public void Ă(int code, Date d)
	{
		fire(new O(code, d));
	}

	void fire(O event)
	{
		Object[] all = listeners.toArray();

		for (int i = 0; i < all.length; i++)
			((F) all[i]).ā(event);
	}

	/**
	 * Called once per day after every provider has been downloaded for that day. Nothing is done
	 * here: the day's shows stay in the channels' pending lists until every day is read.
	 */
	public void ă()
	{
	}

	/**
	 * Prepares the guide to install new shows, after every listing source was prepared: the
	 * guide's channels become the listing sources' lineup channels, and the update time is now.
	 */
	public synchronized void Ă()
	{
		J[] all = Ă(true);

		channels = new Vector(all.length);
		for (int i = 0; i < all.length; i++)
			channels.add(all[i]);

		Ć = new Date();
		grids.clear();
	}

	/**
	 * The lineup channels of the listing sources (with all false, without the excluded ones);
	 * never null.
	 */
	public J[] Ă(boolean all)
	{
		Vector found = new Vector();

		for (Iterator p = N.getInstance().listingsByProvider.values().iterator(); p.hasNext(); ) {
			L listings = (L) p.next();

			for (int i = 0; i < listings.ć(); i++) {
				J[] chans = listings.ā(i).Ą();
				for (int j = 0; chans != null && j < chans.length; j++) {
					if (all || !chans[j].Ą())
						found.add(chans[j]);
				}
			}
		}

		J[] result = new J[found.size()];
		found.copyInto(result);
		return result;
	}

	/**
	 * Forgets the built day grids, e.g. after channels were excluded.
	 */
	public void Đ()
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
	public void ċ()
	{
		synchronized (this) {
			for (int i = 0; i < channels.size(); i++)
				((J) channels.get(i)).shows = new I[0];
			grids.clear();
		}
		N.getInstance().markListingsForSave();
		ă(20);
	}

	/**
	 * Time of the last successful update, or null if never updated.
	 */
	public Date Ċ()
	{
		return Ć;
	}

	/**
	 * Number of channels.
	 */
	public synchronized int Ą()
	{
		return channels.size();
	}

	/**
	 * The channel at an index.
	 */
	public synchronized J Ą(int index)
	{
		return (J) channels.get(index);
	}

	/**
	 * Registers a guide listener.
	 */
	public void Ă(F listener)
	{
		listeners.add(listener);
	}

	/**
	 * The days that have listings, in any order; never null.
	 */
	public synchronized Date[] ć()
	{
		TreeSet days = new TreeSet();

		for (int i = 0; i < channels.size(); i++) {
			I[] shows = ((J) channels.get(i)).ē();
			for (int k = 0; k < shows.length; k++)
				days.add(G.dayStart(shows[k].Ł(), 0));
		}

		return (Date[]) days.toArray(new Date[days.size()]);
	}

	/**
	 * The listing for the calendar day of the given date, or null when no show airs that day.
	 */
	public synchronized P Ă(Date date)
	{
		Long key = Long.valueOf(G.dayStart(date, 0).getTime());
		P grid = (P) grids.get(key);

		if (grid == null) {
			Vector shown = new Vector();
			for (int i = 0; i < channels.size(); i++) {
				if (!((J) channels.get(i)).Ą())
					shown.add(channels.get(i));
			}

			J[] rows = new J[shown.size()];
			shown.copyInto(rows);
			grid = new P(date, rows);

			if (grid.ĉ() == 0)
				return null;
			grids.put(key, grid);
		}

		return grid;
	}
}
