package velneto.ReplayGuide;

/**
 * A VelneTo (locally managed) category of the local guide.
 */
public class LocalCategory implements CategoryI
{
	/** the category's element under GUIDE_DATA/CATEGORIES */
	private final velneto.M.StoreElement element;
	/**
	 * Channels in the order assignChannel added them; getChannelAt indexes this list.
	 */
	private final java.util.Vector channels = new java.util.Vector();

	/**
	 * The category kept in element (its name is the element's name).
	 */
	public LocalCategory(velneto.M.StoreElement element)
	{
		this.element = element;
	}

	public String getName()
	{
		return element.getName();
	}

	public int getChannelCount()
	{
		return channels.size();
	}

	public int getShowCount()
	{
		int count = 0;
		// Every entry is a LocalChannel, since assignChannel is the only way in, so the cast
		// holds.
		for (int i = 0; i < channels.size(); i++)
			count += ((LocalChannel)channels.elementAt(i)).getShowCount();
		return count;
	}

	public boolean hasShows()
	{
		return getShowCount() > 0;
	}

	public ChannelI getChannelAt(int index)
	{
		return (ChannelI)channels.elementAt(index);
	}

	/**
	 * Adds the channel to this category.
	 */
	public void assignChannel(LocalChannel channel)
	{
		channel.category = this;
		// A channel without an element takes the child of CHANNELS named after it, so its name
		// must be set first; one that already has an element keeps it.
		if (channel.element == null)
			channel.element = element.getChild("CHANNELS").getChild(channel.getName());
		// No duplicate check: assigning a channel twice lists it twice and doubles its shows in
		// getShowCount.
		channels.add(channel);
	}

	/**
	 * Whether the category is publicly visible (its element's PUBLIC, default true).
	 */
	public boolean isPublic()
	{
		return element.getBoolean("PUBLIC", true);
	}

	/**
	 * Whether the category is read only (its element's READ_ONLY, default false).
	 */
	public boolean isReadOnly()
	{
		return element.getBoolean("READ_ONLY", false);
	}

	/**
	 * Description/source text (its element's DESCRIPTION); never null, "" when there is none.
	 */
	public String getDescription()
	{
		return element.getString("DESCRIPTION", "");
	}
}
