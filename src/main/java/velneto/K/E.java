package velneto.K;

/**
 * DVR discovery event: 1 = DVR found, 3 and 4 = DVR gone.
 */
public class E
{
	/**
	 * The event code
	 */
	public int Ă()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * The DVR concerned
	 */
	public velneto.L.D ā()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
