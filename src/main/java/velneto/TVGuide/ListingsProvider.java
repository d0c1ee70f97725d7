package velneto.TVGuide;

/**
 * A listings provider, i.e. one channel lineup of a listing source.
 */
public class ListingsProvider
{
	/** The provider's id at the listings service. */
	String id;
	String name;
	/** Added to the lineup's channel numbers. */
	int offset;
	/** The lineup, or null before it was fetched. */
	GuideChannel[] channels = null;

	/**
	 * The lineup stays null until it is fetched or loaded.
	 */
	ListingsProvider(String id, String name, int offset)
	{
		this.id = id;
		this.name = name;
		this.offset = offset;
	}

	/**
	 * A copy of this provider with copies of its channels.
	 */
	ListingsProvider copy()
	{
		ListingsProvider copy = new ListingsProvider(id, name, offset);
		if (channels != null) {
			// The channel copies point at the new provider, so an offset set on the copy changes
			// only their numbers.
			copy.channels = new GuideChannel[channels.length];
			for (int i = 0; i < channels.length; i++)
				copy.channels[i] = channels[i].copy(copy);
		}
		return copy;
	}

	/**
	 * The lineup's channels, or null.
	 */
	public GuideChannel[] getChannels()
	{
		return channels;
	}

	/**
	 * Display name of the provider.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Channel-number offset of this lineup.
	 */
	public int getOffset()
	{
		return offset;
	}

	/**
	 * Sets the channel-number offset of this lineup.
	 */
	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	/**
	 * True when other is the same provider with the same settings (channels not compared).
	 */
	public boolean sameProvider(ListingsProvider other)
	{
		// id and name must not be null; because channels are not compared, a lineup change goes
		// unnoticed here.
		return other != null && id.equals(other.id) && name.equals(other.name) && offset == other.offset;
	}

	public String toString()
	{
		return name + " (" + id + ")";
	}
}
