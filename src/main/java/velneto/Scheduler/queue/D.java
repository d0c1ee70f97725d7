package velneto.Scheduler.queue;

/**
 * The event/job scheduler: a queue of jobs run at given times or on triggers such as "Startup"
 * and "Shutdown".
 */
public class D
{
	boolean flag;

	public D(boolean flag)
	{
		this.flag = flag;
	}

	/** Loads the event queue from the eventScheduler/eventQueue element. */
	public void ĉ(velneto.M.E eventQueue)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Runs the jobs registered for the trigger ("Startup", "Shutdown"). */
	public void Ę(String trigger)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Starts the scheduler thread. */
	public void Ȇ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Stops the scheduler. */
	public void ě(boolean wait)
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
