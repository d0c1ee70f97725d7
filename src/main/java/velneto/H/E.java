package velneto.H;

import velneto.L.D;

/**
 * Download/task manager (singleton) with the per-DVR download limits.
 */
public class E
{
	/**
	 * Loads the "download" settings.
	 */
	public static void Ċ(velneto.M.E settings)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * The manager.
	 */
	public static E Ȕ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Restores the saved download queue.
	 */
	public void Ȑ()
	{
		throw new UnsupportedOperationException("gap: start");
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
