package velneto.TVGuide;

import java.util.Vector;

/**
 * One channel in a provider lineup; a row of the TV listings grid.
 */
public class GuideChannel
{
	/**
	 * New shows (TVShow) downloaded for this channel and not yet installed; may be null.
	 */
	Vector pendingShows = null;

	/** The lineup this channel belongs to; null for a channel read from the listings file. */
	ListingsProvider provider;
	/** Station id of the listings service. */
	int station;
	/** Channel number in the lineup, without the provider offset. */
	int number;
	/** Call sign / station name. */
	String name;
	/** Excluded (hidden) by the user. */
	boolean excluded = false;
	/** Installed shows, ordered by start time. */
	TVShow[] shows = new TVShow[0];

	/**
	 * The provider is null only for channels read from the listings file; getNumber then adds no
	 * offset.
	 */
	GuideChannel(ListingsProvider provider, int station, int number, String name)
	{
		this.provider = provider;
		this.station = station;
		this.number = number;
		this.name = name;
	}

	/**
	 * A copy of this channel (without shows) for the given lineup.
	 */
	GuideChannel copy(ListingsProvider owner)
	{
		// Only the identity and the exclusion carry over; the copy starts with no shows and no
		// pending list.
		GuideChannel copy = new GuideChannel(owner, station, number, name);
		copy.excluded = excluded;
		return copy;
	}

	/**
	 * Station identity; channels with equal values carry the same shows.
	 */
	public int getStation()
	{
		return station;
	}

	/**
	 * Installs a copy of the given start-time-sorted shows as this channel's shows, linked to
	 * each other and to this channel.
	 */
	public void installShows(Vector newShows)
	{
		TVShow[] installed = new TVShow[newShows.size()];
		// The array is new, but it holds the same TVShow objects as newShows, which are re-linked
		// below.
		newShows.copyInto(installed);

		for (int i = 0; i < installed.length; i++) {
			installed[i].channel = this;
			// The first show has no previous and the last has no next; a single show has neither.
			installed[i].previous = i > 0 ? installed[i - 1] : null;
			installed[i].next = i + 1 < installed.length ? installed[i + 1] : null;
		}

		// The array is assigned only after every show is linked.
		shows = installed;
	}

	/**
	 * The channel's shows ordered by start time; empty when it has none.
	 */
	public TVShow[] getShows()
	{
		return shows;
	}

	/**
	 * Channel number, including the provider offset.
	 */
	public int getNumber()
	{
		// For example, number 5 with provider offset 100 gives 105.
		return number + (provider == null ? 0 : provider.offset);
	}

	/**
	 * True when the channel is excluded/hidden.
	 */
	public boolean isExcluded()
	{
		return excluded;
	}

	/**
	 * Excludes (hides) the channel or shows it again.
	 */
	public void setExcluded(boolean excluded)
	{
		this.excluded = excluded;
	}

	/**
	 * True when every channel field equals other's.
	 */
	public boolean sameChannel(GuideChannel other)
	{
		// The provider and shows are not compared, and name must not be null.
		return other != null && station == other.station && number == other.number
			&& excluded == other.excluded && name.equals(other.name);
	}

	public String toString()
	{
		return getNumber() + " " + name;
	}
}
