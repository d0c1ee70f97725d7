package velneto.ReplayGuide;

import java.io.IOException;

/**
 * Format spec of one guide format: writes a show's binary record in that format.
 */
public class t
{
	/** the format number (see W.Ć) written at the head of each record */
	final int format;

	t(int format)
	{
		this.format = format;
	}

	/**
	 * Writes the show's record to the writer (used for the IVS payload). The two ints and extra
	 * are not used by these formats.
	 */
	public void ā(b out, int first, I show, int second, Object extra) throws IOException
	{
		out.ā(format, show);
	}
}
