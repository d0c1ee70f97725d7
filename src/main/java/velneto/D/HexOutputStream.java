package velneto.D;

import java.io.OutputStream;

/**
 * An OutputStream that appends each byte written to a StringBuffer as two upper-case hex
 * digits. Writes go straight into the buffer.
 */
public class HexOutputStream extends OutputStream
{
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private final StringBuffer buffer;

	public HexOutputStream(StringBuffer buffer)
	{
		this.buffer = buffer;
	}

	public void write(int b)
	{
		// Only the low 8 bits of b are used: 0x1A5 gives "A5" and -1 gives "FF".
		buffer.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
	}
}
