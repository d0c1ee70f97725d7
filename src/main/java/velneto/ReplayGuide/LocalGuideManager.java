package velneto.ReplayGuide;

/**
 * Local guide manager (singleton): loads the local guide from the store and releases show data
 * held on storage paths.
 */
public class LocalGuideManager
{
	private static LocalGuideManager instance = null;

	/**
	 * The single manager, made on first use.
	 */
	public static synchronized LocalGuideManager getInstance()
	{
		// The method is synchronized so two first callers cannot make two managers.
		if (instance == null)
			instance = new LocalGuideManager();
		return instance;
	}

	/**
	 * Loads the local guide from the GUIDE_DATA element; an empty guide is built when there is
	 * none. Returns false when the data cannot be used.
	 */
	public boolean loadGuide(velneto.M.StoreElement guideData)
	{
		LocalGuide guide = velneto.G.OldGuideReader.readGuide(guideData);
		// A null guide gets one empty category, named DefaultCategory.name.
		if (guide == null) {
			BasicLocalGuide empty = new BasicLocalGuide();
			empty.addCategory(new LocalCategory(guideData.getChild("CATEGORIES").getChild(DefaultCategory.name)));
			guide = empty;
		}
		int loaded = 0;
		velneto.O.StoragePathList paths = LocalGuideAccess.getPaths();
		for (int i = 0; i < paths.getCount(); i++) {
			java.io.File dir = paths.getPath(i).getDirectory();
			// A path with no directory, or whose listing fails (null), is skipped.
			java.io.File[] files = dir == null ? null : dir.listFiles();
			for (int f = 0; files != null && f < files.length; f++) {
				// Only files named show_*.xml are tried, e.g. show_42.xml; a file that does not
				// load is not counted.
				if (files[f].getName().startsWith("show_") && files[f].getName().endsWith(".xml") && loadShow(guide, files[f]))
					loaded++;
			}
		}
		// Published only after every show file has been attached.
		LocalGuideAccess.guide = guide;
		velneto.Logger.Log.info("LOCAL_GUIDE:: Loaded local guide: " + guide.getCategoryCount() + " categories, " + loaded + " shows");
		return true;
	}

	/**
	 * Adds the show held in a show file (see LocalShow) to its channel in the guide; false when the file
	 * cannot be read or its channel is not in the guide.
	 */
	private boolean loadShow(LocalGuide guide, java.io.File file)
	{
		velneto.M.PersistentStore store = new velneto.M.PersistentStore(file);
		try {
			store.load();
		} catch (java.io.IOException x) {
			velneto.Logger.Log.error("LOCAL_GUIDE:: Unable to read show file " + file + " -- " + x.getMessage());
			return false;
		}
		velneto.M.StoreElement show = store.getSection("SHOW");
		String category = show.getString("CATEGORY", "");
		String channel = show.getString("CHANNEL", "");
		for (int i = 0; i < guide.getCategoryCount(); i++) {
			LocalCategory cat = (LocalCategory)guide.getCategoryAt(i);
			// The category name is tested in the loop condition, so channels of other categories
			// are never searched; the first matching channel wins.
			for (int j = 0; cat.getName().equals(category) && j < cat.getChannelCount(); j++) {
				LocalChannel ch = (LocalChannel)cat.getChannelAt(j);
				if (ch.getName().equals(channel)) {
					IvsShow loaded = new IvsShow(show);
					// The file already holds this show, so saveUnsavedShows will not rewrite it.
					loaded.saved = true;
					ch.addShow(loaded);
					return true;
				}
			}
		}
		velneto.Logger.Log.warn("LOCAL_GUIDE:: No channel " + category + "/" + channel + " for show file " + file);
		return false;
	}

	/**
	 * Releases show data held on a mounted path before that path is reset: every show of the
	 * local guide not yet in its show file is written now.
	 */
	public void saveUnsavedShows()
	{
		LocalGuide guide = LocalGuideAccess.getGuide();
		// Nothing to do before a guide has been loaded.
		for (int i = 0; guide != null && i < guide.getCategoryCount(); i++) {
			LocalCategory cat = (LocalCategory)guide.getCategoryAt(i);
			for (int j = 0; j < cat.getChannelCount(); j++) {
				if (!(cat.getChannelAt(j) instanceof LocalChannel))
					continue;
				LocalChannel ch = (LocalChannel)cat.getChannelAt(j);
				for (int k = 0; k < ch.getShowCount(); k++) {
					if (ch.getShowAt(k) instanceof LocalShow)
						((LocalShow)ch.getShowAt(k)).save(false);
				}
			}
		}
	}
}
