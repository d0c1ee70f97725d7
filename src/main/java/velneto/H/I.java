package velneto.H;

/**
 * A downloader as handed out by a device (velneto.L.D.acquireDownloader).
 */
public interface I
{
	/** The device that owns the downloader. */
	velneto.L.D đ();
}
