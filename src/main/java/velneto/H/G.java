package velneto.H;

/**
 * A ReplayTV downloader (REPLAY_DOWNLOADER), pooled by its device: lent out by
 * velneto.L.D.acquireDownloader and taken back by releaseDownloader. While lent out it counts
 * as a download running from its device (E.ċ).
 */
public class G implements I
{
	private velneto.L.D device;
	/** whether the current use is for Upcoming TV */
	boolean forUpcoming = false;

	/**
	 * Creates a downloader for the device.
	 */
	public G(velneto.L.D device)
	{
		this.device = device;
	}

	/**
	 * Activates the downloader for a new use.
	 */
	public void Ĝ()
	{
		E manager = E.Ȕ();
		synchronized (manager) {
			manager.downloading.add(this);
		}
	}

	/**
	 * Marks the use as being for Upcoming TV.
	 */
	public void ă(boolean forUpcoming)
	{
		this.forUpcoming = forUpcoming;
	}

	/**
	 * Resets the downloader when it goes back to the pool.
	 */
	public void ę()
	{
		E manager = E.Ȕ();
		synchronized (manager) {
			manager.downloading.remove(this);
		}
		forUpcoming = false;
	}

	/**
	 * Destroys the downloader (its device is released).
	 */
	public void ĕ()
	{
		ę();
		device = null;
	}

	public velneto.L.D đ()
	{
		return device;
	}
}
