package velneto.Logger;

/**
 * A log sink. Registered with {@link A#ā(C)}, it receives every message with its severity
 * (7 DEBUG, 6 INFO, 5 Notice, 4 Warn, 3 ERROR, 2 Critical, 1 Alert).
 */
public interface C
{
	void log(int severity, String line);
}
