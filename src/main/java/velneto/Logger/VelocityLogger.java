package velneto.Logger;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogChute;

/**
 * Velocity 1.7 log adapter: forwards the template engine's messages to {@link A}.
 * Named by class in velneTo.initVelocity (runtime.log.logsystem.class).
 */
public class VelocityLogger implements LogChute
{
	public VelocityLogger()
	{
		// nothing to set up: all state lives in A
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
				A.Ą(line);
				break;
			case WARN_ID:
				A.ā(line);
				break;
			case INFO_ID:
				A.ă(line);
				break;
			default:	// DEBUG_ID, TRACE_ID
				A.ć(line);
				break;
		}
	}

	public void log(int level, String message, Throwable t)
	{
		log(level, message + (t == null ? "" : " -- " + t));
		if (t != null && velneto.velneTo.isDebug()) t.printStackTrace();
	}

	public boolean isLevelEnabled(int level)
	{
		return level > DEBUG_ID || velneto.velneTo.isDebug();
	}
}
