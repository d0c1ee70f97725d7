package velneto.ReplayGuide;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Binary writer for show records; wraps the stream the records go to.
 * <p>
 * A show record (big-endian, 408 bytes): i32 format number (GuideFormats.formatNumber), i32 show id, i32 channel id
 * (0 when the show is in no channel), i64 recording time (ms since 1970, 0 when unknown), i32
 * length in minutes, then title (64 bytes), episode (64 bytes) and description (256 bytes), each
 * ISO-8859-1 text cut to one byte less than its field and padded with NUL bytes.
 */
public class ShowRecordWriter
{
	DataOutputStream out;

	public ShowRecordWriter(DataOutputStream out)
	{
		this.out = out;
	}

	/**
	 * Writes the show's record with the format number.
	 */
	void writeShow(int format, LocalShow show) throws IOException
	{
		// Fixed part: 4+4+4+8+4 = 24 bytes, plus 64+64+256 text bytes, gives the 408-byte record.
		out.writeInt(format);
		out.writeInt(show.id);
		out.writeInt(show.channel == null ? 0 : show.channel.getID());
		out.writeLong(show.recordedTime());
		out.writeInt(show.minutes());
		fixed(show.title, 64);
		fixed(show.episode, 64);
		fixed(show.description, 256);
	}

	/** Text in a NUL-padded field of size bytes, cut to size - 1 bytes. */
	private void fixed(String text, int size) throws IOException
	{
		// Characters outside ISO-8859-1 are written as '?'.
		byte[] data = text.getBytes("ISO-8859-1");
		// At most size-1 bytes, so at least one NUL ends each field: a 70-byte title gives 63
		// bytes and one NUL.
		int n = Math.min(data.length, size - 1);
		out.write(data, 0, n);
		for (int i = n; i < size; i++)
			out.writeByte(0);
	}
}
