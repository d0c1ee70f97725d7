package velneto.L;

/**
 * Reusable device event passed to every velneto.L.ReplayDeviceListener listener of one device. Codes: 1 = device
 * properties changed, 2 = device removed, 3 = storage figures changed.
 */
public class ReplayDeviceEvent
{
	/**
	 * The device this event belongs to
	 */
	ReplayDevice source;

	/**
	 * The current event code
	 */
	int code = 0;

	ReplayDeviceEvent(ReplayDevice source)
	{
		this.source = source;
	}

	/**
	 * Sets the event code before the event is dispatched
	 */
	public void setCode(int which)
	{
		code = which;
	}

	/**
	 * Releases the event when its device frees its resources
	 */
	public void release()
	{
		// After release, getSource() returns null and getCode() returns 0, so a listener that kept
		// the event sees neither its device nor its code.
		source = null;
		code = 0;
	}

	/**
	 * Returns the event code
	 */
	public int getCode()
	{
		return code;
	}

	/**
	 * Returns the device that fired the event
	 */
	public ReplayDevice getSource()
	{
		return source;
	}
}
