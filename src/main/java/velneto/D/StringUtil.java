package velneto.D;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Static string and stream helpers.
 */
public class StringUtil
{
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** Splits s at every sep; empty parts are kept. A null s gives an empty array. */
	public static String[] split(String s, char sep)
	{
		if (s == null) return new String[0];
		List<String> parts = new ArrayList<String>();
		int start = 0;
		// "a,,b," gives "a", "", "b", ""; "" gives one empty part.
		for (int i = s.indexOf(sep); i != -1; i = s.indexOf(sep, start)) {
			parts.add(s.substring(start, i));
			start = i + 1;
		}
		parts.add(s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Escapes a path for use as a quoted query value (name="..."): every byte of its UTF-8 form
	 * other than an ASCII letter, digit, '/', '-', '_', '.', '~', ',' or ':' is written as %XX.
	 */
	public static String escapeQueryValue(String s)
	{
		if (s == null) return "";
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (byte c : s.getBytes(StandardCharsets.UTF_8)) {
			// Masking turns negative bytes into 0 to 255: "é" becomes "%C3%A9" and a space becomes
			// "%20".
			int v = c & 0xff;
			if ((v >= 'a' && v <= 'z') || (v >= 'A' && v <= 'Z') || (v >= '0' && v <= '9')
					|| "/-_.~,:".indexOf(v) != -1) {
				b.append((char)v);
			} else {
				b.append('%').append(HEX[v >> 4]).append(HEX[v & 0xf]);
			}
		}
		return b.toString();
	}

	/**
	 * Reads one line, byte by byte (nothing beyond the '\n' is consumed), and returns it without
	 * the line end ("\n" or "\r\n"), as ISO-8859-1 text. Null at end of stream with nothing read.
	 */
	public static String readLine(InputStream in) throws IOException
	{
		StringBuilder b = new StringBuilder(80);
		int c;
		// Each byte becomes one char, as in ISO-8859-1.
		while ((c = in.read()) != -1 && c != '\n')
			b.append((char)c);
		// A last line without '\n' is still returned.
		if (c == -1 && b.length() == 0) return null;
		int last = b.length() - 1;
		// Only one trailing '\r' is removed.
		if (last >= 0 && b.charAt(last) == '\r') b.setLength(last);
		return b.toString();
	}

	/** Appends the rest of the stream, as ISO-8859-1 text, to buf. */
	public static void readRest(InputStream in, StringBuffer buf) throws IOException
	{
		byte[] data = new byte[4096];
		int r;
		while ((r = in.read(data)) != -1)
			buf.append(new String(data, 0, r, StandardCharsets.ISO_8859_1));
	}
}
