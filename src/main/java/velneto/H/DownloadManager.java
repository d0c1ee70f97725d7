package velneto.H;

import velneto.L.ReplayDevice;

/**
 * Download/task manager (singleton) with the per-DVR download limits.
 */
public class DownloadManager
{
	/**
	 * The "download" section of the store.
	 */
	static velneto.M.StoreElement settings = null;

	/**
	 * Created lazily under the class lock in getInstance().
	 */
	private static DownloadManager instance = null;

	/**
	 * Tasks queued before the manager is resumed at startup; they wait here until then.
	 */
	final java.util.List<DeviceTask> pending = new java.util.ArrayList<DeviceTask>();

	/**
	 * Whether the manager runs its tasks (set by resume at startup).
	 */
	boolean resumed = false;

	/**
	 * Tasks handed to the downloader threads that have not ended yet.
	 */
	final java.util.List<DeviceTask> running = new java.util.ArrayList<DeviceTask>();

	/**
	 * Downloaders (ReplayDownloader) lent out by their devices and not yet taken back.
	 */
	final java.util.List<ReplayDownloader> downloading = new java.util.ArrayList<ReplayDownloader>();

	/**
	 * Loads the "download" settings.
	 */
	public static void setSettings(velneto.M.StoreElement settings)
	{
		// Must be called before any per-device limit getter or setter, since deviceSettings reads
		// this field.
		DownloadManager.settings = settings;
	}

	/**
	 * The manager.
	 */
	public static synchronized DownloadManager getInstance()
	{
		if (instance == null)
			instance = new DownloadManager();
		return instance;
	}

	/**
	 * Resumes the manager at startup: from now on it runs its tasks, first the ones that were
	 * queued before, on the downloader threads.
	 */
	public synchronized void resume()
	{
		// The lock is held throughout, so addTask cannot add a task between draining and clearing.
		// After this, pending stays empty.
		resumed = true;
		for (final DeviceTask task : pending)
			run(task);
		pending.clear();
	}

	/**
	 * Hands the task to a downloader thread; it counts as running until it ends.
	 */
	private synchronized void run(final DeviceTask task)
	{
		// Added before the thread is queued, so the task counts as active from the moment it is
		// handed off.
		running.add(task);
		velneto.velneTo.queueDownloaderThread(new Runnable() {
			public void run()
			{
				try {
					task.execute();
				} finally {
					// Same monitor as the synchronized methods. The finally block removes the task
					// even when execute() throws.
					synchronized (DownloadManager.this) {
						running.remove(task);
					}
				}
			}
		}, task.getName());
	}

	/**
	 * Queues the task and runs it on a worker thread (once the manager is resumed).
	 */
	public synchronized void addTask(DeviceTask task)
	{
		if (resumed)
			run(task);
		else
			pending.add(task);
	}

	/**
	 * Number of downloads running from the device: its downloaders lent out.
	 */
	public synchronized int countDownloads(ReplayDevice device)
	{
		int count = 0;
		// Matches devices by identity, not equals().
		for (ReplayDownloader dl : downloading)
			if (dl.getDevice() == device)
				count++;
		return count;
	}

	/**
	 * Number of tasks queued (waiting) for the device.
	 */
	public synchronized int countQueuedTasks(ReplayDevice device)
	{
		int count = 0;
		for (DeviceTask task : pending)
			if (task.getDevice() == device)
				count++;
		return count;
	}

	/**
	 * Number of tasks active for the device.
	 */
	public synchronized int countActiveTasks(ReplayDevice device)
	{
		int count = 0;
		for (DeviceTask task : running)
			if (task.getDevice() == device)
				count++;
		return count;
	}

	/**
	 * The device's store section of the "download" settings.
	 */
	static velneto.M.StoreElement deviceSettings(ReplayDevice device)
	{
		// Settings are keyed by IP address, so two device objects with the same address share one
		// section.
		return settings.getChild("DEVICE_" + device.getIpAddr());
	}

	/**
	 * The device's maximum simultaneous downloads; 0 or less when not set.
	 */
	public static int getMaxDownloads(ReplayDevice device)
	{
		return deviceSettings(device).getInt("MAX_DOWNLOADS", 0);
	}

	/**
	 * The device's maximum transfer rate in bytes/second; 0 or less when not set.
	 */
	public static int getMaxRate(ReplayDevice device)
	{
		return deviceSettings(device).getInt("MAX_RATE", 0);
	}

	/**
	 * Sets the device's maximum simultaneous downloads.
	 */
	public static void setMaxDownloads(ReplayDevice device, int downloads)
	{
		deviceSettings(device).setInt("MAX_DOWNLOADS", downloads);
	}

	/**
	 * Sets the device's maximum transfer rate in bytes/second.
	 */
	public static void setMaxRate(ReplayDevice device, int bytesPerSecond)
	{
		deviceSettings(device).setInt("MAX_RATE", bytesPerSecond);
	}

	/**
	 * Default maximum simultaneous downloads.
	 */
	public static int getDefaultMaxDownloads()
	{
		return 2;
	}

	/**
	 * Default maximum transfer rate in bytes/second (614 KB/s).
	 */
	public static int getDefaultMaxRate()
	{
		// 614 * 1024 = 628,736 bytes per second.
		return 614 * 1024;
	}
}
