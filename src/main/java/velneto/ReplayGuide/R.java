package velneto.ReplayGuide;

/**
 * The guide of a DVR: its categories, channels and recorded shows, with the guide ident and the
 * guide format version.
 */
public class R
{
	/**
	 * The guide ident (the DVR's guide_file_name stamp); never null.
	 */
	public String ċ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Sets the guide ident.
	 */
	public void ā(String ident)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * The recorded show with this ReplayTV show id, or null.
	 */
	public V ā(int showId)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Guide format category (matches velneto.F.C.getCategory()).
	 */
	public int ā()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Guide format variant (matches velneto.F.C.getVariant()).
	 */
	public int ć()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Adopts the contents of the other guide in place.
	 */
	public void ā(R other)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Releases the guide.
	 */
	public void Ċ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Number of categories.
	 */
	public int Ĉ()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * The category at index (0 to Ĉ()-1); the DVR explorer lists the guide with this and
	 * CategoryI.getChannelAt.
	 */
	public CategoryI getCategoryAt(int index)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Number of Replay channels.
	 */
	public int ą()
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Number of recorded shows.
	 */
	public int Ă()
	{
		throw new UnsupportedOperationException("gap: guides");
	}
}
