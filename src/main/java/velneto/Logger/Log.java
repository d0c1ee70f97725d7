package velneto.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static logging front end. Each message is passed, with its severity, to every registered
 * sink ({@link LogSink}); with no sink registered it is printed to System.err.
 * Severities, one method each: 7 DEBUG, 6 INFO, 5 Notice, 4 Warn, 3 ERROR, 2 Critical, 1 Alert.
 */
public class Log
{
	/**
	 * Sinks can be added or removed while a message is being delivered, because the loop in log()
	 * walks a snapshot of the list.
	 */
	private static final List<LogSink> sinks = new CopyOnWriteArrayList<LogSink>();

	/** Debug (severity 7); callers name it "fine". */
	public static void debug(String msg) { log(7, msg); }

	/** Information (severity 6). */
	public static void info(String msg) { log(6, msg); }

	/** Notice (severity 5). */
	public static void notice(String msg) { log(5, msg); }

	/** Warning (severity 4). */
	public static void warn(String msg) { log(4, msg); }

	/** Error (severity 3). */
	public static void error(String msg) { log(3, msg); }

	/** Critical (severity 2); callers name it "severe" or "report". */
	public static void critical(String msg) { log(2, msg); }

	/** Alert (severity 1). */
	public static void alert(String msg) { log(1, msg); }

	/** Registers a sink; registering the same sink twice has no effect. */
	public static void addSink(LogSink sink)
	{
		// The cast holds because the field is created as a CopyOnWriteArrayList. "Same sink" means
		// equal by equals().
		if (sink != null) ((CopyOnWriteArrayList<LogSink>)sinks).addIfAbsent(sink);
	}

	/** Unregisters a sink. */
	public static void removeSink(LogSink sink)
	{
		sinks.remove(sink);
	}

	/** The tag of the current message: the name of the logging thread. */
	public static String currentTag()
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
			// Only DEBUG is filtered here. With sinks registered, every severity reaches them and
			// each sink does its own filtering.
			if (severity == 7 && !velneto.velneTo.isDebug()) return;
			System.err.println(msg);
			return;
		}
		for (LogSink sink : sinks) {
			// A failing sink does not keep the message from the sinks after it. Only
			// RuntimeException is caught, so an Error still reaches the caller.
			try {
				sink.log(severity, msg);
			} catch (RuntimeException e) {
				System.err.println("LOGGER:: log sink failed -- " + e + " -- message was: " + msg);
			}
		}
	}
}
