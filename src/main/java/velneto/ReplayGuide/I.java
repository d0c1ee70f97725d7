package velneto.ReplayGuide;

/**
 * A locally archived show: its files live in the local store (see E.ĉ()).
 */
public class I extends V
{
	/**
	 * The show's key, i.e. the name of its file in the local store.
	 */
	public String ī()
	{
		throw new UnsupportedOperationException("gap: migration");
	}

	/**
	 * Writes the show to its own XML file; true forces the write. Returns success.
	 */
	public boolean ć(boolean force)
	{
		throw new UnsupportedOperationException("gap: migration");
	}

	public int Ċ()
	{
		throw new UnsupportedOperationException("gap: migration");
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
