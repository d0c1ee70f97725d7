package velneto.C;

import java.util.Locale;

/**
 * Formatting helpers.
 */
public class FormatUtil
{
	private static final String[] UNITS = { "KB", "MB", "GB", "TB", "PB" };

	/**
	 * A byte count as readable text in binary units: "512 bytes", "1.5 KB", "40 GB" (one
	 * decimal, dropped when it is 0).
	 */
	public static String formatBytes(long bytes)
	{
		// Values from -1023 to 1023 are printed as a plain count; only exactly 1 is singular.
		if (bytes < 1024 && bytes > -1024) return bytes + (bytes == 1 ? " byte" : " bytes");
		double v = bytes;
		int unit = -1;
		// Stops at PB, so larger values read as more than 1024 PB. Example: 1536 gives 1.5 and KB;
		// 42949672960 gives 40 and GB.
		while ((v >= 1024 || v <= -1024) && unit < UNITS.length - 1) {
			v /= 1024;
			unit++;
		}
		// Locale.ROOT always gives '.' as the decimal point.
		String text = String.format(Locale.ROOT, "%.1f", v);
		if (text.endsWith(".0")) text = text.substring(0, text.length() - 2);
		return text + " " + UNITS[unit];
	}
}
