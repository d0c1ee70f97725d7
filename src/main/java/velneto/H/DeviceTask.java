package velneto.H;

/**
 * A background task queued on the task manager DownloadManager.
 */
public interface DeviceTask
{
	/** The device the task works on. */
	velneto.L.ReplayDevice getDevice();

	/** The task's display name. */
	String getName();

	/** Runs the task. */
	void execute();
}
