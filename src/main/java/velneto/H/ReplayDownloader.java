package velneto.H;

/**
 * A ReplayTV downloader (REPLAY_DOWNLOADER), pooled by its device: lent out by
 * velneto.L.ReplayDevice.acquireDownloader and taken back by releaseDownloader. While lent out it counts
 * as a download running from its device (DownloadManager.countDownloads).
 */
public class ReplayDownloader implements Downloader
{
	private velneto.L.ReplayDevice device;
	/** whether the current use is for Upcoming TV */
	boolean forUpcoming = false;

	/**
	 * Creates a downloader for the device.
	 */
	public ReplayDownloader(velneto.L.ReplayDevice device)
	{
		this.device = device;
	}

	/**
	 * Activates the downloader for a new use.
	 */
	public void activate()
	{
		DownloadManager manager = DownloadManager.getInstance();
		// The downloading set is changed only while holding the manager's monitor. While this
		// downloader is in the set, it counts as a running download from its device.
		synchronized (manager) {
			manager.downloading.add(this);
		}
	}

	/**
	 * Marks the use as being for Upcoming TV.
	 */
	public void setForUpcoming(boolean forUpcoming)
	{
		this.forUpcoming = forUpcoming;
	}

	/**
	 * Resets the downloader when it goes back to the pool.
	 */
	public void reset()
	{
		DownloadManager manager = DownloadManager.getInstance();
		synchronized (manager) {
			manager.downloading.remove(this);
		}
		// forUpcoming is cleared as well, so the next use starts as a plain download.
		forUpcoming = false;
	}

	/**
	 * Destroys the downloader (its device is released).
	 */
	public void destroy()
	{
		// reset runs first, so the downloader leaves the downloading set before it loses its
		// device. getDevice returns null afterwards.
		reset();
		device = null;
	}

	public velneto.L.ReplayDevice getDevice()
	{
		return device;
	}
}
