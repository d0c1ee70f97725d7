package velneto.ReplayGuide;

/**
 * Access point to the local guide: its store element, the loaded guide and its storage paths.
 */
public class LocalGuideAccess
{
	/** the local guide paths, loaded and saved by velneto.O.PathManager */
	private static final velneto.O.StoragePathList paths = new velneto.O.StoragePathList() {
		{
			// Instance initializer of the anonymous subclass: the list's name is set when the list
			// is built.
			name = "LOCAL_GUIDE";
		}
	};
	/** the loaded local guide, set by LocalGuideManager */
	static LocalGuide guide = null;

	/**
	 * The store element of the local guide (LOCAL_GUIDES/Local).
	 */
	public static velneto.M.StoreElement getGuideElement()
	{
		// Looked up anew on each call, from the application's persistent store.
		return velneto.velneTo.getVelneTo().getPersistentStore().getSection("LOCAL_GUIDES").getChild("Local");
	}

	/**
	 * The loaded local guide.
	 */
	public static LocalGuide getGuide()
	{
		return guide;
	}

	/**
	 * The list of local storage paths that hold the local show files.
	 */
	public static velneto.O.StoragePathList getPaths()
	{
		return paths;
	}

	/**
	 * Prepares the local guide paths before the path list is read: each non-removable path whose
	 * directory is there is mounted, so its usage is known.
	 */
	public static void preparePaths()
	{
		// Holds the list's lock so the count and the paths stay consistent while mounting.
		synchronized (paths) {
			for (int i = 0; i < paths.getCount(); i++) {
				velneto.O.StoragePath p = paths.getPath(i);
				if (!p.isRemovable() && !p.isMounted() && p.isAvailable())
					p.mount();
			}
		}
	}
}
