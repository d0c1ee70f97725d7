package velneto.Logger;

/**
 * A log sink. Registered with {@link Log#addSink(LogSink)}, it receives every message with its severity
 * (7 DEBUG, 6 INFO, 5 Notice, 4 Warn, 3 ERROR, 2 Critical, 1 Alert).
 */
public interface LogSink
{
	/**
	 * Called under Log's lock. A RuntimeException thrown here goes only to System.err.
	 */
	void log(int severity, String line);
}
