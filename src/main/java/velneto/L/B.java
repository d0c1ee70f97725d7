package velneto.L;

/**
 * Reusable device event passed to every velneto.L.A listener of one device. Codes: 1 = device
 * properties changed, 2 = device removed, 3 = storage figures changed.
 */
public class B
{
	/**
	 * The device this event belongs to
	 */
	D source;

	/**
	 * The current event code
	 */
	int code = 0;

	B(D source)
	{
		this.source = source;
	}

	/**
	 * Sets the event code before the event is dispatched
	 */
	public void ā(int which)
	{
		code = which;
	}

	/**
	 * Releases the event when its device frees its resources
	 */
	public void ă()
	{
		source = null;
		code = 0;
	}

	/**
	 * Returns the event code
	 */
	public int Ă()
	{
		return code;
	}

	/**
	 * Returns the device that fired the event
	 */
	public D ā()
	{
		return source;
	}
}
