package velneto.L;

/**
 * Listener for device events fired by a velneto.L.ReplayDevice (see ReplayDeviceEvent for the event codes).
 */
public interface ReplayDeviceListener
{
	/**
	 * Handles one device event. The event object is reused by the device, so it must not be kept.
	 */
	public void deviceEvent(ReplayDeviceEvent event);
}
