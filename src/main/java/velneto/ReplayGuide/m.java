package velneto.ReplayGuide;

/**
 * A VelneTo (locally managed) category of the local guide.
 */
public class m implements CategoryI
{
	public String getName()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public int getChannelCount()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public int getShowCount()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public boolean hasShows()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public ChannelI getChannelAt(int index)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Adds the channel to this category.
	 */
	public void assignChannel(O channel)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Whether the category is publicly visible.
	 */
	public boolean Ă()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Whether the category is read only.
	 */
	public boolean Ą()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Description/source text; never null, "" when there is none.
	 */
	public String ą()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
