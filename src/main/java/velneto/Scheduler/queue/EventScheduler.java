package velneto.Scheduler.queue;

import velneto.Logger.Log;

/**
 * The event/job scheduler: a queue of jobs run at given times or on triggers such as "Startup"
 * and "Shutdown". The queue is kept in the store, in eventScheduler/eventQueue: each child
 * element is one event, named by its kind, with its trigger in the value "trigger". This
 * VelneTo runs no event kind, so a queued event is reported and skipped when its trigger fires.
 * The scheduler thread is not a daemon thread: it keeps a --daemon VelneTo running after main()
 * returns, until stop() stops it.
 */
public class EventScheduler
{
	boolean flag;

	/** The eventScheduler/eventQueue element. */
	private velneto.M.StoreElement queue = null;
	private Thread thread = null;
	private boolean stopped = false;

	public EventScheduler(boolean flag)
	{
		this.flag = flag;
	}

	/** Loads the event queue from the eventScheduler/eventQueue element. */
	public void loadQueue(velneto.M.StoreElement eventQueue)
	{
		// Must be called before runTrigger, which reads this element.
		queue = eventQueue;
		Log.info("SCHEDULER:: " + queue.getChildCount() + " event(s) queued");
	}

	/** Runs the jobs registered for the trigger ("Startup", "Shutdown"). */
	public void runTrigger(String trigger)
	{
		for (int i = 0; i < queue.getChildCount(); i++) {
			velneto.M.StoreElement event = queue.getChildAt(i);
			// Events without a "trigger" value never match. A match is only logged, because no
			// event kind is run.
			if (trigger.equals(event.getString("trigger", "")))
				Log.warn("SCHEDULER:: " + trigger + " event of unknown kind " + event.getName() + " -- skipped");
		}
	}

	/** Starts the scheduler thread. */
	public void start()
	{
		// The thread does no work; it only waits so that the process keeps running until stop().
		thread = new Thread("Event Scheduler") {
			public void run()
			{
				waitForStop();
			}
		};
		thread.start();
	}

	private synchronized void waitForStop()
	{
		// The loop covers spurious wakeups. stopped is set under the same lock, so a stop() issued
		// before the wait cannot be missed.
		while (!stopped) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt also ends the thread, without stop() being called.
				return;
			}
		}
	}

	/** Stops the scheduler; with wait true, returns once its thread has ended. */
	public void stop(boolean wait)
	{
		synchronized (this) {
			stopped = true;
			notifyAll();
		}
		// Before start() there is no thread to wait for.
		if (wait && thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// The interrupt is restored so that the caller still sees it.
				Thread.currentThread().interrupt();
			}
		}
	}
}
