package velneto.L;

import java.util.Vector;

/**
 * Attributes of one device volume (httpfs-volinfo result).
 */
public class L
{
	public L()
	{
	}

	/**
	 * Parses the volinfo lines (cap=, inuse=) of the given volume
	 */
	public void ā( String vol, Vector lines )
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Volume capacity in bytes
	 */
	public long ā()
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Bytes in use
	 */
	public long ă()
	{
		throw new UnsupportedOperationException("gap: units");
	}
}
