package velneto.D;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread-safe list of listeners. A dispatch runs on the caller's thread over the listeners
 * registered when it starts.
 */
public class ListenerList
{
	/**
	 * A copy-on-write list, so a dispatch iterates a snapshot and listeners added or removed
	 * during it do not affect that dispatch.
	 */
	private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

	/** Adds a listener (once). */
	public void addListener(Object listener)
	{
		// Null is ignored; duplicates are found with equals().
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	/** Removes a listener. */
	public void removeListener(Object listener)
	{
		listeners.remove(listener);
	}

	/** Calls h.deliver(listener) for every listener, then h.dispatchDone() once. */
	public void dispatch(ListenerDispatcher h)
	{
		for (Object listener : listeners)
			h.deliver(listener);
		// Called even when there are no listeners, but not when a deliver() call throws.
		h.dispatchDone();
	}
}
