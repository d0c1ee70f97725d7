package velneto.N;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches upcoming-TV events to the registered A listeners, on the thread that sends them.
 */
public class C
{
	private static final C instance = new C();

	private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

	/**
	 * The dispatcher instance.
	 */
	public static C Ă()
	{
		return instance;
	}

	/**
	 * Adds a listener.
	 */
	public void Ă(A listener)
	{
		listeners.addIfAbsent(listener);
	}

	/**
	 * Sends the event to every listener; a failing listener is logged and the others still get it.
	 */
	void fire(B evt)
	{
		for (Object listener : listeners) {
			try {
				((A) listener).ā(evt);
			} catch (RuntimeException e) {
				velneto.Logger.Log.error("UPCOMING_TV:: Listener failed on event " + evt.Ă() + " -- " + e);
				if (velneto.velneTo.isDebug())
					e.printStackTrace();
			}
		}
	}
}
