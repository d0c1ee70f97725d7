package velneto.N;

/**
 * The upcoming-TV manager: works out upcoming recordings and conflicts from the DVRs and the TV
 * guide, in nestable update batches.
 */
public class UpcomingTvManager
{
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static UpcomingTvManager instance = null;

	/** Open update batches. */
	private int depth = 0;

	/**
	 * The manager singleton, created on first use (at program start).
	 */
	public static synchronized UpcomingTvManager getInstance()
	{
		if (instance == null)
			instance = new UpcomingTvManager();

		return instance;
	}

	/**
	 * Begins an update batch; batches nest.
	 */
	public synchronized void beginUpdate()
	{
		depth++;
	}

	/**
	 * Ends an update batch. The outermost end recomputes upcoming TV and sends a code-4 UpcomingTvEvent event
	 * to the UpcomingTvDispatcher listeners.
	 */
	public void endUpdate()
	{
		synchronized (this) {
			// Each endUpdate must pair with a beginUpdate. An extra end leaves depth below zero,
			// after which a begin no longer defers refreshes.
			if (--depth > 0)
				return;
		}
		// Runs outside this block's lock; recompute takes the manager lock again, and fire runs
		// with no lock held.
		recomputeAndNotify();
	}

	/**
	 * Requests a refresh of the upcoming TV; inside a batch it is left to the batch's end.
	 */
	public void requestRefresh()
	{
		synchronized (this) {
			// Inside a batch the request is dropped, because the outermost endUpdate recomputes
			// anyway.
			if (depth > 0)
				return;
		}
		recomputeAndNotify();
	}

	void recomputeAndNotify()
	{
		recompute();
		// Sent after recompute has released the manager lock, so a listener can call back into the
		// manager.
		UpcomingTvDispatcher.getInstance().fire(new UpcomingTvEvent(4));
	}

	/**
	 * Marks the listed shows from the current guide of every unit included in upcoming TV; a unit
	 * whose guide has not been read adds nothing.
	 */
	synchronized void recompute()
	{
		velneto.TVGuide.ListingsGuide guide = velneto.TVGuide.TVGuideManager.getInstance().getGuide();
		// Lock order here is manager first, then listings guide.
		synchronized (guide) {
			for (int c = 0; c < guide.getChannelCount(); c++) {
				velneto.TVGuide.TVShow[] shows = guide.getChannel(c).getShows();
				// All marks are cleared first, so marks from units that are no longer included, or
				// that have lost their guide, disappear.
				for (int k = 0; k < shows.length; k++)
					shows[k].clearMarks();
			}
		}

		for (int i = 0, count = velneto.L.ReplayDevice.getDeviceCount(); i < count; i++) {
			velneto.L.ReplayDevice dev = velneto.L.ReplayDevice.getDeviceAt(i);
			velneto.L.ReplayClient client = velneto.L.ReplayClient.find(dev);
			// A unit with no client, or whose guide has not been read, adds nothing.
			velneto.ReplayGuide.DvrGuide unitGuide = client == null ? null : client.currentGuide();

			if (dev.isIncludeInUpcomingTv() && unitGuide != null)
				markFromUnitGuide(dev, unitGuide);
		}
	}

	/**
	 * Marks the listed shows that the unit records, has recorded or cannot record (conflicts). A
	 * show of the unit's guide that has not ended is one it will record: the listed airing with its
	 * title, start and station is RECORDING and the other airings of that title and episode
	 * OTHER_TIME; the unit records one show at a time, so airings whose recordings overlap are
	 * CONFLICT. A show that has ended is recorded: the airings of its title and episode are RECORDED.
	 */
	void markFromUnitGuide(velneto.L.ReplayDevice dev, velneto.ReplayGuide.DvrGuide unitGuide)
	{
		velneto.TVGuide.ListingsGuide guide = velneto.TVGuide.TVGuideManager.getInstance().getGuide();
		long now = System.currentTimeMillis();
		// the unit's shows still to record, and for each the listed airings it records
		java.util.Vector upcoming = new java.util.Vector();
		java.util.Vector upcomingAirings = new java.util.Vector();

		synchronized (guide) {
			for (int u = 0; u < unitGuide.getShowCount(); u++) {
				velneto.ReplayGuide.DvrShow rec = unitGuide.getShowAt(u);
				// Still to record while its end is after now. 60000L makes the product a long; an
				// int multiply would overflow past about 35,791 minutes. For example, a start of
				// 20:00 with 30 minutes counts until 20:30.
				boolean toRecord = rec.getStartTime() + rec.getDuration() * 60000L > now;
				java.util.Vector airings = new java.util.Vector();

				for (int c = 0; c < guide.getChannelCount(); c++) {
					velneto.TVGuide.GuideChannel channel = guide.getChannel(c);
					velneto.TVGuide.TVShow[] shows = channel.getShows();
					for (int k = 0; k < shows.length; k++) {
						velneto.TVGuide.TVShow show = shows[k];
						// The title must match exactly (case-sensitive) before either check.
						if (!show.getTitle().equals(rec.getTitle()))
							continue;
						// The recorded airing needs the same start to the millisecond and the same
						// station. A unit TV channel of 0 matches any station.
						if (toRecord && show.getStart().getTime() == rec.getStartTime()
								&& (rec.getTvChannel() == 0 || rec.getTvChannel() == channel.getStation())) {
							show.mark(velneto.TVGuide.TVShow.RECORDING, dev);
							airings.add(show);
						} else if (show.getEpisode().equals(rec.getEpisode())) {
							show.mark(toRecord ? velneto.TVGuide.TVShow.OTHER_TIME : velneto.TVGuide.TVShow.RECORDED, dev);
						}
					}
				}
				// Only shows still to record enter the conflict check. upcoming and
				// upcomingAirings stay index-aligned.
				if (toRecord) {
					upcoming.add(rec);
					upcomingAirings.add(airings);
				}
			}

			for (int a = 0; a < upcoming.size(); a++) {
				// Each pair is checked once. The intervals are half-open, so a show ending at
				// 21:00 does not conflict with one starting at 21:00.
				for (int b = a + 1; b < upcoming.size(); b++) {
					velneto.ReplayGuide.DvrShow first = (velneto.ReplayGuide.DvrShow) upcoming.get(a);
					velneto.ReplayGuide.DvrShow second = (velneto.ReplayGuide.DvrShow) upcoming.get(b);
					if (first.getStartTime() < second.getStartTime() + second.getDuration() * 60000L
							&& second.getStartTime() < first.getStartTime() + first.getDuration() * 60000L) {
						// Only the matched airings of both shows are marked. A show with no
						// matching listing marks nothing.
						markAll((java.util.Vector) upcomingAirings.get(a), dev);
						markAll((java.util.Vector) upcomingAirings.get(b), dev);
					}
				}
			}
		}
	}

	static void markAll(java.util.Vector shows, velneto.L.ReplayDevice dev)
	{
		for (int i = 0; i < shows.size(); i++)
			((velneto.TVGuide.TVShow) shows.get(i)).mark(velneto.TVGuide.TVShow.CONFLICT, dev);
	}
}
