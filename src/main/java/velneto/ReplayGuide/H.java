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
	public boolean Ą(velneto.M.StoreElement guideData)
	{
		c guide = velneto.G.D.ā(guideData);
		if (guide == null) {
			X empty = new X();
			empty.addCategory(new m(guideData.getChild("CATEGORIES").getChild(e.ĉ)));
			guide = empty;
		}
		int loaded = 0;
		velneto.O.G paths = E.ĉ();
		for (int i = 0; i < paths.ć(); i++) {
			java.io.File dir = paths.ă(i).Ą();
			java.io.File[] files = dir == null ? null : dir.listFiles();
			for (int f = 0; files != null && f < files.length; f++) {
				if (files[f].getName().startsWith("show_") && files[f].getName().endsWith(".xml") && loadShow(guide, files[f]))
					loaded++;
			}
		}
		E.guide = guide;
		velneto.Logger.Log.info("LOCAL_GUIDE:: Loaded local guide: " + guide.Ĉ() + " categories, " + loaded + " shows");
		return true;
	}

	/**
	 * Adds the show held in a show file (see I) to its channel in the guide; false when the file
	 * cannot be read or its channel is not in the guide.
	 */
	private boolean loadShow(c guide, java.io.File file)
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
		for (int i = 0; i < guide.Ĉ(); i++) {
			m cat = (m)guide.Ă(i);
			for (int j = 0; cat.getName().equals(category) && j < cat.getChannelCount(); j++) {
				O ch = (O)cat.getChannelAt(j);
				if (ch.getName().equals(channel)) {
					N loaded = new N(show);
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
	public void Ɔ()
	{
		c guide = E.Ċ();
		for (int i = 0; guide != null && i < guide.Ĉ(); i++) {
			m cat = (m)guide.Ă(i);
			for (int j = 0; j < cat.getChannelCount(); j++) {
				if (!(cat.getChannelAt(j) instanceof O))
					continue;
				O ch = (O)cat.getChannelAt(j);
				for (int k = 0; k < ch.getShowCount(); k++) {
					if (ch.getShowAt(k) instanceof I)
						((I)ch.getShowAt(k)).ć(false);
				}
			}
		}
	}
}
