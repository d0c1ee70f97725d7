package velneto.H;

/**
 * A ReplayTV downloader (REPLAY_DOWNLOADER), pooled by its device.
 */
public class G implements I
{
	/**
	 * Creates a downloader for the device.
	 */
	public G(velneto.L.D device)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Activates the downloader for a new use.
	 */
	public void Ĝ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Marks the use as being for Upcoming TV.
	 */
	public void ă(boolean forUpcoming)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Resets the downloader when it goes back to the pool.
	 */
	public void ę()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Destroys the downloader (its device is released).
	 */
	public void ĕ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	public velneto.L.D đ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}
}
