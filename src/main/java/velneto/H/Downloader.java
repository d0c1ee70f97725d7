package velneto.H;

/**
 * A downloader as handed out by a device (velneto.L.ReplayDevice.acquireDownloader).
 */
public interface Downloader
{
	/** The device that owns the downloader. */
	velneto.L.ReplayDevice getDevice();
}
