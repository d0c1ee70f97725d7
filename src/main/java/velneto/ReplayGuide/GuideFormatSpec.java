package velneto.ReplayGuide;

import java.io.IOException;

/**
 * Format spec of one guide format: writes a show's binary record in that format.
 */
public class GuideFormatSpec
{
	/** the format number (see GuideFormats.formatNumber) written at the head of each record */
	final int format;

	GuideFormatSpec(int format)
	{
		this.format = format;
	}

	/**
	 * Writes the show's record to the writer (used for the IVS payload). The two ints and extra
	 * are not used by these formats.
	 */
	public void writeShow(ShowRecordWriter out, int first, LocalShow show, int second, Object extra) throws IOException
	{
		// The record layout is chosen by out from format; category 1, variant 5 passes 105.
		out.writeShow(format, show);
	}
}
