package velneto.ReplayGuide;

/**
 * A recorded show from a DVR's guide.
 */
public class Y extends V
{
	/**
	 * Keeps the recording size fetched from the DVR.
	 */
	public void ā(long size)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	public int Ċ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	public ChannelI ė()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	public long Đ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	public String ē()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	public String Ĉ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	public String ą()
	{
		throw new UnsupportedOperationException("gap: guides");
	}
}
