package velneto.N;

/**
 * Listener for upcoming-TV events.
 */
public interface UpcomingTvListener
{
	/**
	 * Runs on the thread that sent the event; a thrown RuntimeException is logged and the next
	 * listener still runs.
	 */
	void upcomingTvChanged(UpcomingTvEvent evt);
}
