package velneto.H;

import velneto.L.D;

/**
 * Download/task manager (singleton) with the per-DVR download limits.
 */
public class E
{
	/**
	 * The "download" section of the store.
	 */
	static velneto.M.E settings = null;

	private static E instance = null;

	/**
	 * Tasks queued before the manager is resumed at startup; they wait here until then.
	 */
	final java.util.List<J> pending = new java.util.ArrayList<J>();

	/**
	 * Whether the manager runs its tasks (set by Ȑ at startup).
	 */
	boolean resumed = false;

	/**
	 * Loads the "download" settings.
	 */
	public static void Ċ(velneto.M.E settings)
	{
		E.settings = settings;
	}

	/**
	 * The manager.
	 */
	public static synchronized E Ȕ()
	{
		if (instance == null)
			instance = new E();
		return instance;
	}

	/**
	 * Resumes the manager at startup: from now on it runs its tasks, first the ones that were
	 * queued before, on the downloader threads.
	 */
	public synchronized void Ȑ()
	{
		resumed = true;
		for (final J task : pending) {
			velneto.velneTo.queueDownloaderThread(new Runnable() {
				public void run()
				{
					task.ā();
				}
			}, task.Ă());
		}
		pending.clear();
	}

	/**
	 * Queues the task and runs it on a worker thread.
	 */
	public void ā(J task)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Number of downloads running from the device.
	 */
	public int ċ(D device)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Number of downloads queued (waiting) for the device.
	 */
	public int Ď(D device)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Number of downloads active for the device.
	 */
	public int Č(D device)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * The device's maximum simultaneous downloads; 0 or less when not set.
	 */
	public static int ĉ(D device)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * The device's maximum transfer rate in bytes/second; 0 or less when not set.
	 */
	public static int č(D device)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Sets the device's maximum simultaneous downloads.
	 */
	public static void Ă(D device, int downloads)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Sets the device's maximum transfer rate in bytes/second.
	 */
	public static void ā(D device, int bytesPerSecond)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Default maximum simultaneous downloads.
	 */
	public static int ȓ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Default maximum transfer rate in bytes/second.
	 */
	public static int ɔ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}
}
