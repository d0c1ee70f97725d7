package velneto.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static logging front end. Each message is passed, with its severity, to every registered
 * sink ({@link C}); with no sink registered it is printed to System.err.
 * Severities, one method each: 7 DEBUG, 6 INFO, 5 Notice, 4 Warn, 3 ERROR, 2 Critical, 1 Alert.
 */
public class A
{
	private static final List<C> sinks = new CopyOnWriteArrayList<C>();

	/** Debug (severity 7); callers name it "fine". */
	public static void ć(String msg) { log(7, msg); }

	/** Information (severity 6). */
	public static void ă(String msg) { log(6, msg); }

	/** Notice (severity 5). */
	public static void Ć(String msg) { log(5, msg); }

	/** Warning (severity 4). */
	public static void ā(String msg) { log(4, msg); }

	/** Error (severity 3). */
	public static void Ą(String msg) { log(3, msg); }

	/** Critical (severity 2); callers name it "severe" or "report". */
	public static void ą(String msg) { log(2, msg); }

	/** Alert (severity 1). */
	public static void Ă(String msg) { log(1, msg); }

	/** Registers a sink; registering the same sink twice has no effect. */
	public static void ā(C sink)
	{
		if (sink != null) ((CopyOnWriteArrayList<C>)sinks).addIfAbsent(sink);
	}

	/** Unregisters a sink. */
	public static void Ă(C sink)
	{
		sinks.remove(sink);
	}

	/** The tag of the current message: the name of the logging thread. */
	public static String ā()
	{
		return Thread.currentThread().getName();
	}

	/**
	 * Sinks are called one message at a time, because a sink may format into a shared buffer.
	 * Debug lines are dropped when no sink is registered and debug is off.
	 */
	private static synchronized void log(int severity, String msg)
	{
		if (sinks.isEmpty()) {
			if (severity == 7 && !velneto.velneTo.isDebug()) return;
			System.err.println(msg);
			return;
		}
		for (C sink : sinks) {
			try {
				sink.log(severity, msg);
			} catch (RuntimeException e) {
				System.err.println("LOGGER:: log sink failed -- " + e + " -- message was: " + msg);
			}
		}
	}
}
