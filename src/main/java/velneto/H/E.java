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
	static velneto.M.StoreElement settings = null;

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
	 * Tasks handed to the downloader threads that have not ended yet.
	 */
	final java.util.List<J> running = new java.util.ArrayList<J>();

	/**
	 * Downloaders (G) lent out by their devices and not yet taken back.
	 */
	final java.util.List<G> downloading = new java.util.ArrayList<G>();

	/**
	 * Loads the "download" settings.
	 */
	public static void Ċ(velneto.M.StoreElement settings)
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
		for (final J task : pending)
			run(task);
		pending.clear();
	}

	/**
	 * Hands the task to a downloader thread; it counts as running until it ends.
	 */
	private synchronized void run(final J task)
	{
		running.add(task);
		velneto.velneTo.queueDownloaderThread(new Runnable() {
			public void run()
			{
				try {
					task.ā();
				} finally {
					synchronized (E.this) {
						running.remove(task);
					}
				}
			}
		}, task.Ă());
	}

	/**
	 * Queues the task and runs it on a worker thread (once the manager is resumed).
	 */
	public synchronized void ā(J task)
	{
		if (resumed)
			run(task);
		else
			pending.add(task);
	}

	/**
	 * Number of downloads running from the device: its downloaders lent out.
	 */
	public synchronized int ċ(D device)
	{
		int count = 0;
		for (G dl : downloading)
			if (dl.đ() == device)
				count++;
		return count;
	}

	/**
	 * Number of tasks queued (waiting) for the device.
	 */
	public synchronized int Ď(D device)
	{
		int count = 0;
		for (J task : pending)
			if (task.ă() == device)
				count++;
		return count;
	}

	/**
	 * Number of tasks active for the device.
	 */
	public synchronized int Č(D device)
	{
		int count = 0;
		for (J task : running)
			if (task.ă() == device)
				count++;
		return count;
	}

	/**
	 * The device's store section of the "download" settings.
	 */
	static velneto.M.StoreElement deviceSettings(D device)
	{
		return settings.getChild("DEVICE_" + device.getIpAddr());
	}

	/**
	 * The device's maximum simultaneous downloads; 0 or less when not set.
	 */
	public static int ĉ(D device)
	{
		return deviceSettings(device).getInt("MAX_DOWNLOADS", 0);
	}

	/**
	 * The device's maximum transfer rate in bytes/second; 0 or less when not set.
	 */
	public static int č(D device)
	{
		return deviceSettings(device).getInt("MAX_RATE", 0);
	}

	/**
	 * Sets the device's maximum simultaneous downloads.
	 */
	public static void Ă(D device, int downloads)
	{
		deviceSettings(device).setInt("MAX_DOWNLOADS", downloads);
	}

	/**
	 * Sets the device's maximum transfer rate in bytes/second.
	 */
	public static void ā(D device, int bytesPerSecond)
	{
		deviceSettings(device).setInt("MAX_RATE", bytesPerSecond);
	}

	/**
	 * Default maximum simultaneous downloads.
	 */
	public static int ȓ()
	{
		return 2;
	}

	/**
	 * Default maximum transfer rate in bytes/second (614 KB/s).
	 */
	public static int ɔ()
	{
		return 614 * 1024;
	}
}
