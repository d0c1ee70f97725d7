package velneto.ReplayGuide;

/**
 * Access point to the local guide: its store element, the loaded guide and its storage paths.
 */
public class E
{
	/**
	 * The store element of the local guide (LOCAL_GUIDES/Local).
	 */
	public static velneto.M.E ą()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * The loaded local guide.
	 */
	public static c Ċ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * The list of local storage paths that hold the local show files.
	 */
	public static velneto.O.G ĉ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Prepares the local guide and its paths before the path list is read.
	 */
	public static void Ą()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
