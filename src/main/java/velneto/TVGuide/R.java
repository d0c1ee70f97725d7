package velneto.TVGuide;

/**
 * A listings provider, i.e. one channel lineup of a listing source.
 */
public class R
{
	/**
	 * The lineup's channels, or null.
	 */
	public J[] Ą()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Display name of the provider.
	 */
	public String ą()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Channel-number offset of this lineup.
	 */
	public int ā()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * True when other is the same provider with the same settings (channels not compared).
	 */
	public boolean Ă(R other)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
