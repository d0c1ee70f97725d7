package velneto.ReplayGuide;

import java.io.IOException;

/**
 * Format spec of one guide format: writes a show's binary record in that format.
 */
public class t
{
	/**
	 * Writes the show's record to the writer (used for the IVS payload).
	 */
	public void ā(b out, int first, I show, int second, Object extra) throws IOException
	{
		throw new UnsupportedOperationException("gap: guides");
	}
}
