package velneto.K;

/**
 * Listener for DVR discovery (UPnP) events.
 */
public interface DiscoveryListener
{
	/**
	 * Called for each discovery event
	 */
	public void discoveryEvent(DiscoveryEvent evt);
}
