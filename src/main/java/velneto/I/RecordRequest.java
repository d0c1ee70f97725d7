package velneto.I;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A record request to a ReplayTV, or one recording slot the ReplayTV offers for it.
 * <p>
 * Records (big-endian, sent as upper-case hex; texts are ISO-8859-1, cut to one byte less than
 * their field and padded with NUL bytes):
 * <pre>
 *   program  (272 bytes): i32 TV channel, i64 start (ms since 1970), i32 minutes,
 *                         title (128 bytes), episode (128 bytes)
 *   request  ( 72 bytes): i32 quality, i32 guaranteed (0/1), i32 keep, i32 TV channel,
 *                         i64 start, i32 minutes, title (44 bytes)
 *   slot     (112 bytes): i32 TV channel, i64 start, i32 minutes, title (96 bytes)
 * </pre>
 * The TV channel is the listings station id (velneto.TVGuide.GuideChannel.getStation()).
 */
public class RecordRequest
{
	private final velneto.L.ReplayDevice device;
	private final boolean timeBased;
	private int channel;
	private long start;
	private int minutes;
	private String title;
	private String episode = "";
	private int quality = 0;
	private boolean guaranteed = false;
	private int keep = 0;

	/**
	 * A request to record a program (an airing) on the device; timeBased records the time slot
	 * rather than the show.
	 */
	public RecordRequest(velneto.L.ReplayDevice device, int channel, long start, int minutes, String title, String episode, boolean timeBased)
	{
		this.device = device;
		this.channel = channel;
		this.start = start;
		this.minutes = minutes;
		this.title = title;
		this.episode = episode;
		this.timeBased = timeBased;
	}

	/**
	 * Builds a slot from one 224-hex-character slot record of a get_record_slots reply.
	 */
	public RecordRequest(velneto.L.ReplayDevice device, String slotHex)
	{
		this.device = device;
		this.timeBased = false;
		// Two hex characters make one byte, so a 224-character slot record gives 112 bytes: 4
		// channel, 8 start, 4 minutes and 96 title. An odd last character is dropped. A non-hex
		// pair throws NumberFormatException, which is itself an IllegalArgumentException.
		byte[] data = new byte[slotHex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)Integer.parseInt(slotHex.substring(2 * i, 2 * i + 2), 16);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			channel = in.readInt();
			start = in.readLong();
			minutes = in.readInt();
			byte[] text = new byte[96];
			in.readFully(text);
			// The title ends at the first NUL. A title that fills all 96 bytes is taken whole.
			int n = 0;
			while (n < text.length && text[n] != 0)
				n++;
			title = new String(text, 0, n, "ISO-8859-1");
		} catch (IOException e) {
			// Fewer than 112 bytes makes a read hit the end of the data (EOFException), and that
			// is reported as a bad record.
			throw new IllegalArgumentException("Bad slot record " + slotHex);
		}
	}

	/**
	 * Whether the request is time based.
	 */
	public boolean isTimeBased()
	{
		return timeBased;
	}

	/**
	 * Appends the program record as hex.
	 */
	public void appendProgram(StringBuffer out)
	{
		// Example: the program record is 4 + 8 + 4 + 128 + 128 = 272 bytes, which is 544 hex
		// characters. Any IOException becomes an IllegalStateException, so callers need no checked
		// handling.
		DataOutputStream d = new DataOutputStream(new velneto.D.HexOutputStream(out));
		try {
			d.writeInt(channel);
			d.writeLong(start);
			d.writeInt(minutes);
			fixed(d, title, 128);
			fixed(d, episode, 128);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Appends the record request record as hex.
	 */
	public void appendRequest(StringBuffer out)
	{
		// Example: the request record is 4 * 4 + 8 + 4 + 44 = 72 bytes, which is 144 hex
		// characters.
		DataOutputStream d = new DataOutputStream(new velneto.D.HexOutputStream(out));
		try {
			d.writeInt(quality);
			d.writeInt(guaranteed ? 1 : 0);
			d.writeInt(keep);
			d.writeInt(channel);
			d.writeLong(start);
			d.writeInt(minutes);
			fixed(d, title, 44);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Text in a NUL-padded field of size bytes, cut to size - 1 bytes. */
	private static void fixed(DataOutputStream d, String text, int size) throws IOException
	{
		// getBytes writes '?' for characters outside ISO-8859-1. A null text throws
		// NullPointerException here. At least one NUL always follows the text: a 50-byte title in
		// the 44-byte field keeps 43 bytes plus NUL padding.
		byte[] data = text.getBytes("ISO-8859-1");
		int n = Math.min(data.length, size - 1);
		d.write(data, 0, n);
		for (int i = n; i < size; i++)
			d.writeByte(0);
	}

	/**
	 * Called as the request goes to the unit: logs it.
	 */
	public void logSubmit()
	{
		velneto.Logger.Log.info("RECORD:: Request to record " + title + " at " + new java.util.Date(start) + " (" + minutes
				+ " min, channel " + channel + ") on " + device.getName());
	}

	/** Recording quality. */
	public int getQuality()
	{
		return quality;
	}

	/** Whether the recording is guaranteed. */
	public boolean isGuaranteed()
	{
		return guaranteed;
	}

	/** Number of episodes (or hours) to keep. */
	public int getKeep()
	{
		return keep;
	}

	public void setQuality(int quality)
	{
		this.quality = quality;
	}

	public void setGuaranteed(boolean guaranteed)
	{
		this.guaranteed = guaranteed;
	}

	public void setKeep(int keep)
	{
		this.keep = keep;
	}

	/** The TV channel (listings station id). */
	public int getChannel()
	{
		return channel;
	}

	/** Start time, ms since 1970 (the slot's date and time). */
	public long getStartTime()
	{
		return start;
	}

	/** Length in minutes. */
	public int getDuration()
	{
		return minutes;
	}

	public String getTitle()
	{
		return title;
	}
}
