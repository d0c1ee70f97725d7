package velneto.D;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import velneto.Logger.Log;

/**
 * A named pool of worker threads. Tasks are queued with a tag; while a task runs, its thread is
 * named "pool name: tag" (the tag the logger prints). A pool of one thread runs its tasks in
 * queue order. An exception from a task is logged and the pool carries on. Idle threads end
 * after a minute, so an idle pool does not keep the JVM alive. Nothing is started, and
 * nothing is logged, at construction.
 */
public class ThreadPool
{
	private static final int DEFAULT_THREADS = 8;
	private static final long IDLE_SECONDS = 60;

	private final String name;
	private final ThreadPoolExecutor executor;
	/** Tags of the tasks now running, by thread. */
	private final Map<Thread, String> running = new ConcurrentHashMap<Thread, String>();

	public ThreadPool(String name)
	{
		this(name, DEFAULT_THREADS, false);
	}

	/**
	 * @param maxThreads the most threads that run at once
	 * @param daemon whether the pool's threads are daemon threads
	 */
	public ThreadPool(String name, int maxThreads, final boolean daemon)
	{
		this.name = name;
		final AtomicInteger count = new AtomicInteger();
		final String poolName = name;
		// Core and maximum sizes are equal and the queue is unbounded, so there are never more
		// than maxThreads threads and further tasks wait in the queue.
		executor = new ThreadPoolExecutor(maxThreads, maxThreads, IDLE_SECONDS, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					public Thread newThread(Runnable r)
					{
						// Numbered per pool, starting at 1.
						Thread t = new Thread(r, poolName + " #" + count.incrementAndGet());
						t.setDaemon(daemon);
						return t;
					}
				});
		// Lets even core threads end after IDLE_SECONDS idle.
		executor.allowCoreThreadTimeOut(true);
	}

	/** Queues r to run on a pool thread. */
	public void queue(final Runnable r, final String tag)
	{
		// Rejected with a log entry instead of the NullPointerException that execute would throw.
		if (r == null) {
			Log.error("THREADPOOL[" + name + "]:: Attempt to queue a null task (" + tag + ")");
			return;
		}
		executor.execute(new Runnable() {
			public void run()
			{
				Thread self = Thread.currentThread();
				String threadName = self.getName();
				// The name is restored in finally, so a reused thread does not carry an old tag.
				self.setName(name + ": " + tag);
				// ConcurrentHashMap rejects null values, so a null tag is stored as "null".
				running.put(self, String.valueOf(tag));
				try {
					r.run();
				} catch (Throwable t) {
					Log.error("THREADPOOL[" + name + "]:: Task " + tag + " failed -- " + t);
					if (velneto.velneTo.isDebug()) t.printStackTrace();
				} finally {
					running.remove(self);
					self.setName(threadName);
				}
			}
		});
	}

	/** Logs the pool's status: thread counts, queued and completed tasks, the running tags. */
	public void logStatus()
	{
		// The executor's counts are approximate while tasks run.
		Log.debug("THREADPOOL[" + name + "]:: threads " + executor.getPoolSize() + " (max " + executor.getMaximumPoolSize()
				+ "), running " + executor.getActiveCount() + ", queued " + executor.getQueue().size()
				+ ", completed " + executor.getCompletedTaskCount());
		for (Iterator<String> i = running.values().iterator(); i.hasNext();)
			Log.debug("THREADPOOL[" + name + "]::   running: " + i.next());
	}
}
