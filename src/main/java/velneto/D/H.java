package velneto.D;

/**
 * Dispatcher used with {@link A#ă(H)}: delivers one event to each listener, then is told
 * that the dispatch is complete.
 */
public interface H
{
	/** Delivers the event to one listener. */
	void ā(Object listener);

	/** Called once, after every listener got the event. */
	void ā();
}
