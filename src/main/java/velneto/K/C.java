package velneto.K;

/**
 * Listener for DVR discovery (UPnP) events.
 */
public interface C
{
	/**
	 * Called for each discovery event
	 */
	public void ā(E evt);
}
