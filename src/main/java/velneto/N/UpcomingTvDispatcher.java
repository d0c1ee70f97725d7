package velneto.N;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches upcoming-TV events to the registered UpcomingTvListener listeners, on the thread that sends them.
 */
public class UpcomingTvDispatcher
{
	private static final UpcomingTvDispatcher instance = new UpcomingTvDispatcher();

	/**
	 * Copy-on-write, so fire walks a snapshot and listeners may be added while an event is being
	 * sent.
	 */
	private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

	/**
	 * The dispatcher instance.
	 */
	public static UpcomingTvDispatcher getInstance()
	{
		return instance;
	}

	/**
	 * Adds a listener.
	 */
	public void addListener(UpcomingTvListener listener)
	{
		// The same listener is kept only once, so it gets each event once.
		listeners.addIfAbsent(listener);
	}

	/**
	 * Sends the event to every listener; a failing listener is logged and the others still get it.
	 */
	void fire(UpcomingTvEvent evt)
	{
		for (Object listener : listeners) {
			try {
				((UpcomingTvListener) listener).upcomingTvChanged(evt);
			} catch (RuntimeException e) {
				// Only RuntimeException is caught; an Error from one listener stops delivery to
				// the rest.
				velneto.Logger.Log.error("UPCOMING_TV:: Listener failed on event " + evt.getCode() + " -- " + e);
				if (velneto.velneTo.isDebug())
					e.printStackTrace();
			}
		}
	}
}
