package velneto.I;

/**
 * A record request to a ReplayTV, or one recording slot the ReplayTV offers for it.
 */
public class A
{
	/**
	 * Builds a slot from one 224-hex-character slot record of a get_record_slots reply.
	 */
	public A(velneto.L.D device, String slotHex)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Whether the request is time based.
	 */
	public boolean Ď()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Appends the program_info record as hex.
	 */
	public void ā(StringBuffer out)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Appends the record request record as hex.
	 */
	public void Ă(StringBuffer out)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Marks the request as sent.
	 */
	public void Č()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/** Recording quality. */
	public int Ċ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/** Whether the recording is guaranteed. */
	public boolean ć()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/** Number of episodes (or hours) to keep. */
	public int đ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	public void ă(int quality)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	public void Ă(boolean guaranteed)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	public void Ą(int keep)
	{
		throw new UnsupportedOperationException("gap: guides");
	}
}
