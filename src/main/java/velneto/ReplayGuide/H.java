package velneto.ReplayGuide;

/**
 * Local guide manager (singleton): loads the local guide from the store and releases show data
 * held on storage paths.
 */
public class H
{
	private static H instance = null;

	/**
	 * The single manager, made on first use.
	 */
	public static synchronized H Ƈ()
	{
		if (instance == null)
			instance = new H();
		return instance;
	}

	/**
	 * Loads the local guide from the GUIDE_DATA element; an empty guide is built when there is
	 * none. Returns false when the data cannot be used.
	 */
	public boolean Ą(velneto.M.E guideData)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/**
	 * Releases show data held on a mounted path before that path is reset.
	 */
	public void Ɔ()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
