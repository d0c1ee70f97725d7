package velneto.TVGuide;

/**
 * A listings provider, i.e. one channel lineup of a listing source.
 */
public class R
{
	/** The provider's id at the listings service. */
	String id;
	String name;
	/** Added to the lineup's channel numbers. */
	int offset;
	/** The lineup, or null before it was fetched. */
	J[] channels = null;

	R(String id, String name, int offset)
	{
		this.id = id;
		this.name = name;
		this.offset = offset;
	}

	/**
	 * A copy of this provider with copies of its channels.
	 */
	R copy()
	{
		R copy = new R(id, name, offset);
		if (channels != null) {
			copy.channels = new J[channels.length];
			for (int i = 0; i < channels.length; i++)
				copy.channels[i] = channels[i].copy(copy);
		}
		return copy;
	}

	/**
	 * The lineup's channels, or null.
	 */
	public J[] Ą()
	{
		return channels;
	}

	/**
	 * Display name of the provider.
	 */
	public String ą()
	{
		return name;
	}

	/**
	 * Channel-number offset of this lineup.
	 */
	public int ā()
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
	public boolean Ă(R other)
	{
		return other != null && id.equals(other.id) && name.equals(other.name) && offset == other.offset;
	}

	public String toString()
	{
		return name + " (" + id + ")";
	}
}
