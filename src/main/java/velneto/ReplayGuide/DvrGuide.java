package velneto.ReplayGuide;

import java.util.Vector;

/**
 * The guide of a DVR: its categories, channels and recorded shows, with the guide ident and the
 * guide format version. Built by GuideFormats from a unit's snapshot or a peer VelneTo's XML guide.
 */
public class DvrGuide
{
	/**
	 * A category of a DVR guide: a named group of Replay channels.
	 */
	static class Category implements CategoryI
	{
		String name;
		/**
		 * Each channel here is also in the guide-wide channel list.
		 */
		final Vector channels = new Vector();

		Category(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		public int getChannelCount()
		{
			return channels.size();
		}

		public int getShowCount()
		{
			int count = 0;
			for (int i = 0; i < channels.size(); i++)
				count += ((ReplayChannel)channels.elementAt(i)).getShowCount();
			return count;
		}

		public ChannelI getChannelAt(int index)
		{
			return (ChannelI)channels.elementAt(index);
		}
	}

	private String ident = "";
	private int category;
	private int variant;
	private Vector categories = new Vector();
	private Vector channels = new Vector();
	private Vector shows = new Vector();

	/**
	 * An empty guide of the format category/variant (see velneto.F.MediaType).
	 */
	DvrGuide(int category, int variant)
	{
		this.category = category;
		this.variant = variant;
	}

	/**
	 * Adds a category at the end.
	 */
	Category addCategory(String name)
	{
		Category c = new Category(name);
		categories.add(c);
		return c;
	}

	/**
	 * Adds a channel at the end of the category.
	 */
	void addChannel(Category owner, ReplayChannel channel)
	{
		// The category is set before adding, so getCategory works. The guide-wide list keeps the
		// same order as the category lists.
		channel.category = owner;
		owner.channels.add(channel);
		channels.add(channel);
	}

	/**
	 * Adds a show at the end of its channel.
	 */
	void addShow(DvrShow show)
	{
		// show.channel must already belong to this guide. The show goes into both its channel and
		// the guide-wide list.
		show.channel.shows.add(show);
		shows.add(show);
	}

	/**
	 * The channel with this id, or null.
	 */
	ReplayChannel channel(int id)
	{
		// Linear search; if ids repeat, the first match wins.
		for (int i = 0; i < channels.size(); i++) {
			if (((ReplayChannel)channels.elementAt(i)).getID() == id)
				return (ReplayChannel)channels.elementAt(i);
		}
		return null;
	}

	/**
	 * The guide ident (the DVR's guide_file_name stamp); never null.
	 */
	public String getIdent()
	{
		return ident;
	}

	/**
	 * Sets the guide ident.
	 */
	public void setIdent(String ident)
	{
		this.ident = ident;
	}

	/**
	 * The recorded show with this ReplayTV show id, or null.
	 */
	public RecordedShow findShow(int showId)
	{
		// A local reference keeps the loop on one Vector if release replaces the field meanwhile.
		Vector all = shows;
		for (int i = 0; i < all.size(); i++) {
			if (((DvrShow)all.elementAt(i)).getShowId() == showId)
				return (DvrShow)all.elementAt(i);
		}
		return null;
	}

	/**
	 * Guide format category (matches velneto.F.MediaType.getCategory()).
	 */
	public int getGuideCategory()
	{
		return category;
	}

	/**
	 * Guide format variant (matches velneto.F.MediaType.getVariant()).
	 */
	public int getGuideVariant()
	{
		return variant;
	}

	/**
	 * Adopts the contents (version, categories, channels and shows) of the other guide in place;
	 * the other guide may be released afterwards.
	 */
	public void adopt(DvrGuide other)
	{
		// The Vectors are shared, not copied, and the ident is not adopted.
		category = other.category;
		variant = other.variant;
		categories = other.categories;
		channels = other.channels;
		shows = other.shows;
	}

	/**
	 * Releases the guide: it is left empty (lists handed to another guide by {@link #adopt(DvrGuide)} stay there).
	 */
	public void release()
	{
		// Fresh Vectors instead of clear(), so lists shared through adopt stay intact.
		categories = new Vector();
		channels = new Vector();
		shows = new Vector();
	}

	/**
	 * Number of categories.
	 */
	public int getCategoryCount()
	{
		return categories.size();
	}

	/**
	 * The category at index (0 to getCategoryCount()-1); the DVR explorer lists the guide with this and
	 * CategoryI.getChannelAt.
	 */
	public CategoryI getCategoryAt(int index)
	{
		return (CategoryI)categories.elementAt(index);
	}

	/**
	 * Number of Replay channels.
	 */
	public int getChannelCount()
	{
		return channels.size();
	}

	/**
	 * Number of recorded shows.
	 */
	public int getShowCount()
	{
		return shows.size();
	}

	/**
	 * The show at index (0 to getShowCount()-1), for listing the guide's shows (recorded and to be recorded;
	 * see DvrShow for the show's channel, start time, duration and title).
	 */
	public DvrShow getShowAt(int index)
	{
		return (DvrShow)shows.elementAt(index);
	}
}
