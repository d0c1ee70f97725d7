package velneto.O;

/**
 * Path manager: holds the Import path list and loads/saves the path lists of the "PATHS" store
 * section. Not velneto.F.F.
 */
public class F
{
	/**
	 * The list of Import paths.
	 */
	public static G ˣ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Loads the path lists from the "PATHS" section.
	 */
	public static void đ(velneto.M.E section)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Refreshes or un-mounts the paths before they are released.
	 */
	public static void ˠ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Writes the path settings back into the store section.
	 */
	public static void ˀ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Saves both path lists (Import and Local Guide) after they were edited.
	 */
	public static void ˁ()
	{
		throw new UnsupportedOperationException("gap: properties");
	}
}
