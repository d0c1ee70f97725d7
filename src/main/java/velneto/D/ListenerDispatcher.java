package velneto.D;

/**
 * Dispatcher used with {@link ListenerList#dispatch(ListenerDispatcher)}: delivers one event to each listener, then is told
 * that the dispatch is complete.
 */
public interface ListenerDispatcher
{
	/** Delivers the event to one listener. */
	void deliver(Object listener);

	/** Called once, after every listener got the event. */
	void dispatchDone();
}
