package velneto.TVGuide;

/**
 * A listing source: a zip/postal code plus up to three providers (primary, secondary, tertiary).
 */
public class L
{
	/**
	 * Zip/postal code, or null.
	 */
	String zip = null;

	public L(String zip)
	{
		this.zip = zip;
	}

	/**
	 * Number of providers.
	 */
	public int ć()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Provider i.
	 */
	public R ā(int i)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The providers, or null.
	 */
	public R[] ĉ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The zip/postal code, or null.
	 */
	public String ā()
	{
		return zip;
	}

	/**
	 * Channel count over all lineups; 0 when the lineups have not been fetched.
	 */
	public int ā(boolean all)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Refreshes the provider lineups from the listings server.
	 * @return true if anything changed
	 */
	public boolean Ą() throws A
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Prepares the providers and channels before new shows are installed.
	 */
	public void ă()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * A deep copy, including providers and their channel arrays.
	 */
	public L č()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Releases this listing source.
	 */
	public void Ă()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Writes the listing source into the settings element, replacing its content.
	 */
	public void Ă(velneto.M.E element)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Reads the listing source back from the settings element, which may be new and empty. Only
	 * the zip code is read so far; an element holding providers is not yet supported.
	 */
	public void ā(velneto.M.E element)
	{
		String code = element.Ă("ZIP_CODE");
		zip = code.length() == 0 ? null : code;

		if (element.Ă("PROVIDER_COUNT", 0) > 0)
			throw new UnsupportedOperationException("gap: listings");
	}
}
