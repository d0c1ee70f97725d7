package velneto.TVGuide;

import java.util.HashSet;
import java.util.Vector;

/**
 * A listing source: a zip/postal code plus up to three providers (primary, secondary, tertiary).
 * In the store (DEFAULT_LISTING_SOURCE) it is ZIP_CODE and PROVIDER_COUNT, and one child element
 * PROVIDER_i per provider (ID, NAME, OFFSET) holding one child CHANNEL_j per lineup channel
 * (STATION, NUMBER, NAME, EXCLUDED).
 */
public class L
{
	/**
	 * Zip/postal code, or null.
	 */
	String zip = null;

	/** The providers (R), in order. */
	Vector providers = new Vector();

	public L(String zip)
	{
		this.zip = zip;
	}

	/**
	 * Number of providers.
	 */
	public int ć()
	{
		return providers.size();
	}

	/**
	 * Appends a provider (primary first, then secondary and tertiary).
	 */
	public void addProvider(R provider)
	{
		providers.add(provider);
	}

	/**
	 * Provider i.
	 */
	public R ā(int i)
	{
		return (R) providers.get(i);
	}

	/**
	 * The providers, or null.
	 */
	public R[] ĉ()
	{
		if (providers.isEmpty())
			return null;

		R[] all = new R[providers.size()];
		providers.copyInto(all);
		return all;
	}

	/**
	 * The zip/postal code, or null.
	 */
	public String ā()
	{
		return zip;
	}

	/**
	 * Channel count over all lineups (with all false, excluded channels are not counted); 0 when
	 * the lineups have not been fetched.
	 */
	public int ā(boolean all)
	{
		int count = 0;

		for (int i = 0; i < providers.size(); i++) {
			J[] chans = ā(i).channels;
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
	public boolean Ą() throws A
	{
		boolean changed = false;

		for (int i = 0; i < providers.size(); i++) {
			R provider = ā(i);
			J[] lineup = E.Ć().fetchLineup(provider);

			if (lineup == null) {
				velneto.Logger.A.ā("TVGUIDE:: Unable to fetch the channel lineup of provider " + provider + " -- keeping the stored lineup");
				continue;
			}

			J[] old = provider.channels;
			boolean same = old != null && old.length == lineup.length;

			for (int j = 0; j < lineup.length; j++) {
				for (int k = 0; old != null && k < old.length; k++) {
					if (old[k].station == lineup[j].station && old[k].number == lineup[j].number)
						lineup[j].excluded = old[k].excluded;
				}
				if (same && !old[j].ā(lineup[j]))
					same = false;
			}

			if (!same) {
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
	public void ă()
	{
		HashSet stations = new HashSet();

		for (int i = 0; i < providers.size(); i++) {
			J[] chans = ā(i).channels;

			for (int j = 0; chans != null && j < chans.length; j++) {
				if (!stations.add(Integer.valueOf(chans[j].station))
				    && (chans[j].ā == null || chans[j].ā.isEmpty()))
					chans[j].ā = null;
			}
		}
	}

	/**
	 * A deep copy, including providers and their channel arrays.
	 */
	public L č()
	{
		L copy = new L(zip);

		for (int i = 0; i < providers.size(); i++)
			copy.providers.add(ā(i).copy());
		return copy;
	}

	/**
	 * Releases this listing source: drops the channels' pending show lists.
	 */
	public void Ă()
	{
		for (int i = 0; i < providers.size(); i++) {
			J[] chans = ā(i).channels;
			for (int j = 0; chans != null && j < chans.length; j++)
				chans[j].ā = null;
		}
	}

	/**
	 * Writes the listing source into the settings element, replacing its content.
	 */
	public void Ă(velneto.M.E element)
	{
		element.ą();
		element.Ă("ZIP_CODE", zip);
		element.ā("PROVIDER_COUNT", providers.size());

		for (int i = 0; i < providers.size(); i++) {
			R provider = ā(i);
			velneto.M.E p = element.Ć("PROVIDER_" + i);

			p.Ă("ID", provider.id);
			p.Ă("NAME", provider.name);
			p.ā("OFFSET", provider.offset);

			for (int j = 0; provider.channels != null && j < provider.channels.length; j++) {
				J chan = provider.channels[j];
				velneto.M.E c = p.Ć("CHANNEL_" + j);

				c.ā("STATION", chan.station);
				c.ā("NUMBER", chan.number);
				c.Ă("NAME", chan.name);
				c.ā("EXCLUDED", chan.excluded);
			}
		}
	}

	/**
	 * Reads the listing source back from the settings element, which may be new and empty.
	 */
	public void ā(velneto.M.E element)
	{
		String code = element.Ă("ZIP_CODE");
		zip = code.length() == 0 ? null : code;
		providers.clear();

		for (int i = 0, count = element.Ă("PROVIDER_COUNT", 0); i < count; i++) {
			velneto.M.E p = element.Ć("PROVIDER_" + i);
			R provider = new R(p.Ă("ID"), p.Ă("NAME"), p.ă("OFFSET"));
			int chanCount = p.Ă();

			if (chanCount > 0) {
				provider.channels = new J[chanCount];

				for (int j = 0; j < chanCount; j++) {
					velneto.M.E c = p.ć(j);
					provider.channels[j] = new J(provider, c.ă("STATION"), c.ă("NUMBER"), c.Ă("NAME"));
					provider.channels[j].excluded = c.ć("EXCLUDED");
				}
			}
			providers.add(provider);
		}
	}
}
