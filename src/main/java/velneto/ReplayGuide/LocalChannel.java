package velneto.ReplayGuide;

/**
 * A VelneTo (locally managed) channel of the local guide.
 */
public class LocalChannel implements ChannelI
{
	/** the channel's element under its category's CHANNELS, once assigned; null before */
	velneto.M.StoreElement element = null;
	/** the category that holds the channel, once assigned */
	LocalCategory category = null;
	private String name = "";
	private final java.util.Vector shows = new java.util.Vector();

	/**
	 * A new channel, not yet in a category.
	 */
	public LocalChannel()
	{
	}

	/**
	 * The channel kept in element (its name is the element's name).
	 */
	public LocalChannel(velneto.M.StoreElement element)
	{
		this.element = element;
		name = element.getName();
	}

	/**
	 * Adds the show to this channel.
	 */
	public void addShow(LocalShow show)
	{
		show.channel = this;
		shows.add(show);
	}

	/**
	 * Sets the channel name.
	 */
	public void setName(String name)
	{
		// Only the name changes; an element already looked up under the old name stays, and getID
		// changes with the name.
		this.name = name;
	}

	/**
	 * Whether the channel is publicly visible (its element's PUBLIC, default true).
	 */
	public boolean isPublic()
	{
		// Without an element the defaults match those read from an element: public, writable, no
		// description.
		return element == null || element.getBoolean("PUBLIC", true);
	}

	/**
	 * Whether the channel is read only, no deletions from ReplayTVs (its element's READ_ONLY,
	 * default false).
	 */
	public boolean isReadOnly()
	{
		return element != null && element.getBoolean("READ_ONLY", false);
	}

	/**
	 * Description/source text (its element's DESCRIPTION); never null, "" when there is none.
	 */
	public String getDescription()
	{
		return element == null ? "" : element.getString("DESCRIPTION", "");
	}

	public boolean hasShows()
	{
		return !shows.isEmpty();
	}

	public RecordedShow getShowAt(int index)
	{
		// addShow only takes LocalShow, so every entry casts to RecordedShow.
		return (RecordedShow)shows.elementAt(index);
	}

	public CategoryI getCategory()
	{
		return category;
	}

	public String getName()
	{
		return name;
	}

	public int getShowCount()
	{
		return shows.size();
	}

	/** A VelneTo channel has no ReplayTV channel record. */
	public ReplayChannel getReplayChannelInfo()
	{
		return null;
	}

	/** A local channel's id is taken from its name. */
	public int getID()
	{
		// Distinct names can give the same id; the empty name gives 0.
		return name.hashCode();
	}
}
