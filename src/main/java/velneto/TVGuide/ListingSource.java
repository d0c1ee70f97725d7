package velneto.TVGuide;

import java.util.HashSet;
import java.util.Vector;

/**
 * A listing source: a zip/postal code plus up to three providers (primary, secondary, tertiary).
 * In the store (DEFAULT_LISTING_SOURCE) it is ZIP_CODE and PROVIDER_COUNT, and one child element
 * PROVIDER_i per provider (ID, NAME, OFFSET) holding one child CHANNEL_j per lineup channel
 * (STATION, NUMBER, NAME, EXCLUDED).
 */
public class ListingSource
{
	/**
	 * Zip/postal code, or null.
	 */
	String zip = null;

	/** The providers (ListingsProvider), in order. */
	Vector providers = new Vector();

	public ListingSource(String zip)
	{
		this.zip = zip;
	}

	/**
	 * Number of providers.
	 */
	public int getProviderCount()
	{
		return providers.size();
	}

	/**
	 * Appends a provider (primary first, then secondary and tertiary).
	 */
	public void addProvider(ListingsProvider provider)
	{
		providers.add(provider);
	}

	/**
	 * Provider i.
	 */
	public ListingsProvider getProvider(int i)
	{
		return (ListingsProvider) providers.get(i);
	}

	/**
	 * The providers, or null.
	 */
	public ListingsProvider[] getProviders()
	{
		// Returns null rather than an empty array, so callers must check.
		if (providers.isEmpty())
			return null;

		ListingsProvider[] all = new ListingsProvider[providers.size()];
		providers.copyInto(all);
		return all;
	}

	/**
	 * The zip/postal code, or null.
	 */
	public String getZip()
	{
		return zip;
	}

	/**
	 * Channel count over all lineups (with all false, excluded channels are not counted); 0 when
	 * the lineups have not been fetched.
	 */
	public int getChannelCount(boolean all)
	{
		int count = 0;

		for (int i = 0; i < providers.size(); i++) {
			GuideChannel[] chans = getProvider(i).channels;
			// A provider whose lineup was never fetched has null channels and counts 0.
			for (int j = 0; chans != null && j < chans.length; j++) {
				if (all || !chans[j].excluded)
					count++;
			}
		}
		return count;
	}

	/**
	 * Refreshes the provider lineups from the listings server. A lineup that cannot be fetched is
	 * kept as it is; the user's exclusions carry over to a new lineup.
	 * @return true if anything changed
	 */
	public boolean refreshLineups() throws GuideUpdateException
	{
		boolean changed = false;

		for (int i = 0; i < providers.size(); i++) {
			ListingsProvider provider = getProvider(i);
			// A failed fetch of one lineup skips only that provider; the others are still
			// refreshed.
			GuideChannel[] lineup = ListingsConnection.getInstance().fetchLineup(provider);

			if (lineup == null) {
				velneto.Logger.Log.warn("TVGUIDE:: Unable to fetch the channel lineup of provider " + provider + " -- keeping the stored lineup");
				continue;
			}

			GuideChannel[] old = provider.channels;
			// The lineups are compared by position, so the same channels in another order count as
			// a change.
			boolean same = old != null && old.length == lineup.length;

			for (int j = 0; j < lineup.length; j++) {
				for (int k = 0; old != null && k < old.length; k++) {
					// Exclusions are carried over by station and number. If several old channels
					// match, the last one wins. This runs before sameChannel, which also compares
					// excluded, so a carried-over exclusion is not seen as a change.
					if (old[k].station == lineup[j].station && old[k].number == lineup[j].number)
						lineup[j].excluded = old[k].excluded;
				}
				// old is non-null whenever same is true.
				if (same && !old[j].sameChannel(lineup[j]))
					same = false;
			}

			if (!same) {
				// The old channel objects are dropped, together with any pending shows they hold.
				provider.channels = lineup;
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Prepares the providers and channels before new shows are installed: a channel that repeats
	 * an earlier channel's station and got no shows of its own gets a null list, so that the
	 * installer copies the earlier channel's shows to it.
	 */
	public void prepareNewShows()
	{
		HashSet stations = new HashSet();

		for (int i = 0; i < providers.size(); i++) {
			GuideChannel[] chans = getProvider(i).channels;

			for (int j = 0; chans != null && j < chans.length; j++) {
				// add returns false for a station already seen in any provider of this source, so
				// only the first channel of a station keeps its list. An empty list on a repeat
				// becomes null as well.
				if (!stations.add(Integer.valueOf(chans[j].station))
				    && (chans[j].pendingShows == null || chans[j].pendingShows.isEmpty()))
					chans[j].pendingShows = null;
			}
		}
	}

	/**
	 * A deep copy, including providers and their channel arrays.
	 */
	public ListingSource copy()
	{
		ListingSource copy = new ListingSource(zip);

		// The provider copies carry new channel objects without shows.
		for (int i = 0; i < providers.size(); i++)
			copy.providers.add(getProvider(i).copy());
		return copy;
	}

	/**
	 * Releases this listing source: drops the channels' pending show lists.
	 */
	public void release()
	{
		for (int i = 0; i < providers.size(); i++) {
			GuideChannel[] chans = getProvider(i).channels;
			for (int j = 0; chans != null && j < chans.length; j++)
				chans[j].pendingShows = null;
		}
	}

	/**
	 * Writes the listing source into the settings element, replacing its content.
	 */
	public void saveTo(velneto.M.StoreElement element)
	{
		// Clearing first removes PROVIDER_ and CHANNEL_ children left over from a longer earlier
		// save.
		element.removeChildren();
		element.setString("ZIP_CODE", zip);
		element.setInt("PROVIDER_COUNT", providers.size());

		for (int i = 0; i < providers.size(); i++) {
			ListingsProvider provider = getProvider(i);
			velneto.M.StoreElement p = element.getChild("PROVIDER_" + i);

			p.setString("ID", provider.id);
			p.setString("NAME", provider.name);
			p.setInt("OFFSET", provider.offset);

			for (int j = 0; provider.channels != null && j < provider.channels.length; j++) {
				GuideChannel chan = provider.channels[j];
				velneto.M.StoreElement c = p.getChild("CHANNEL_" + j);

				c.setInt("STATION", chan.station);
				c.setInt("NUMBER", chan.number);
				c.setString("NAME", chan.name);
				c.setBoolean("EXCLUDED", chan.excluded);
			}
		}
	}

	/**
	 * Reads the listing source back from the settings element, which may be new and empty.
	 */
	public void loadFrom(velneto.M.StoreElement element)
	{
		String code = element.getString("ZIP_CODE");
		// An empty code reads back as null.
		zip = code.length() == 0 ? null : code;
		providers.clear();

		for (int i = 0, count = element.getInt("PROVIDER_COUNT", 0); i < count; i++) {
			velneto.M.StoreElement p = element.getChild("PROVIDER_" + i);
			ListingsProvider provider = new ListingsProvider(p.getString("ID"), p.getString("NAME"), p.getInt("OFFSET"));
			// Every child of the provider element is taken as a channel, in child order; children
			// are not looked up by their CHANNEL_j names.
			int chanCount = p.getChildCount();

			// With no children the lineup stays null, the same as never fetched.
			if (chanCount > 0) {
				provider.channels = new GuideChannel[chanCount];

				for (int j = 0; j < chanCount; j++) {
					velneto.M.StoreElement c = p.getChildAt(j);
					provider.channels[j] = new GuideChannel(provider, c.getInt("STATION"), c.getInt("NUMBER"), c.getString("NAME"));
					provider.channels[j].excluded = c.getBoolean("EXCLUDED");
				}
			}
			providers.add(provider);
		}
	}
}
