package velneto.L;

/**
 * Listener for device events fired by a velneto.L.D (see B for the event codes).
 */
public interface A
{
	/**
	 * Handles one device event. The event object is reused by the device, so it must not be kept.
	 */
	public void ā(B event);
}
