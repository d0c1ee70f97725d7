package velneto.Logger;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogChute;

/**
 * Velocity 1.7 log adapter: forwards the template engine's messages to {@link Log}.
 * Named by class in velneTo.initVelocity (runtime.log.logsystem.class).
 */
public class VelocityLogger implements LogChute
{
	public VelocityLogger()
	{
		// nothing to set up: all state lives in Log
	}

	public void init(RuntimeServices rs) throws Exception
	{
		// no settings are taken from Velocity
	}

	public void log(int level, String message)
	{
		String line = "VELOCITY:: " + message;
		switch (level) {
			case ERROR_ID:
				Log.error(line);
				break;
			case WARN_ID:
				Log.warn(line);
				break;
			case INFO_ID:
				Log.info(line);
				break;
			// Any level not listed above, including an unknown one, is also logged as debug.
			default:	// DEBUG_ID, TRACE_ID
				Log.debug(line);
				break;
		}
	}

	public void log(int level, String message, Throwable t)
	{
		// A null Throwable adds nothing to the message. The stack trace is printed only in debug
		// mode.
		log(level, message + (t == null ? "" : " -- " + t));
		if (t != null && velneto.velneTo.isDebug()) t.printStackTrace();
	}

	public boolean isLevelEnabled(int level)
	{
		// INFO, WARN and ERROR are always enabled. DEBUG and TRACE are enabled only in debug mode.
		return level > DEBUG_ID || velneto.velneTo.isDebug();
	}
}
