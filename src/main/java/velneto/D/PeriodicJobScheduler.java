package velneto.D;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Periodic job scheduler (singleton). Its thread (a daemon) is made only when a job is
 * scheduled.
 */
public class PeriodicJobScheduler
{
	private static PeriodicJobScheduler instance = null;

	/**
	 * One core thread: jobs run one at a time. The executor creates the thread on the first
	 * submitted job.
	 */
	private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
		Thread t = new Thread(r, "Periodic Job Scheduler");
		t.setDaemon(true);
		return t;
	});

	/** The instance. */
	public static synchronized PeriodicJobScheduler getInstance()
	{
		if (instance == null) instance = new PeriodicJobScheduler();
		return instance;
	}

	/** Stops the scheduler: jobs not yet run are dropped. */
	public void shutdown()
	{
		// Also interrupts a running job. The instance stays the singleton and accepts no new jobs
		// afterwards.
		executor.shutdownNow();
	}
}
