package velneto.TVGuide;

/**
 * Listener for TV guide events (update started, updating a day, update/restore finished).
 */
public interface GuideListener
{
	/**
	 * Called on the thread that fires the event, one listener after another.
	 */
	void guideChanged(GuideEvent event);
}
