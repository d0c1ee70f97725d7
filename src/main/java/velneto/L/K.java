package velneto.L;

/**
 * Background device updater: receives every published device and refreshes it periodically.
 */
public class K
{
	K()
	{
	}

	/**
	 * Takes a device whose details were just fetched
	 */
	public void Ă( D dev )
	{
		throw new UnsupportedOperationException("gap: units");
	}
}
