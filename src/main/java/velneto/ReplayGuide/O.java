package velneto.ReplayGuide;

/**
 * A VelneTo (locally managed) channel of the local guide.
 */
public class O implements ChannelI
{
	/**
	 * Sets the channel name.
	 */
	public void ā(String name)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Whether the channel is publicly visible.
	 */
	public boolean ā()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Whether the channel is read only (no deletions from ReplayTVs).
	 */
	public boolean ă()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Description/source text; never null, "" when there is none.
	 */
	public String Ą()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public boolean hasShows()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public V getShowAt(int index)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public CategoryI getCategory()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public String getName()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public int getShowCount()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public Z getReplayChannelInfo()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public int getID()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
