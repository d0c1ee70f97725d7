package velneto.O;

import java.io.File;

/**
 * Path manager: holds the Import path list and loads/saves the path lists of the "PATHS" store
 * section.
 * Store layout: PATHS/IMPORT and PATHS/LOCAL_GUIDE hold one element per path, named by its
 * index ("0", "1", ...) in list order, with the values DIR (absolute directory), ALLOW_NEW,
 * REMOVABLE, READ_ONLY and QUOTA (bytes, -1 for none). The mount state is not kept.
 */
public class F
{
	private static final G importPaths = new G();
	static {
		importPaths.ą = "IMPORT";
	}
	/** the PATHS section the lists were loaded from */
	private static velneto.M.StoreElement section = null;
	/** writes the lists into the section before every store save */
	private static final velneto.M.StoreSaveListener saver = new velneto.M.StoreSaveListener() {
		public void beforeSave(velneto.M.PersistentStore store)
		{
			ˀ();
		}
	};

	/**
	 * The list of Import paths.
	 */
	public static G ˣ()
	{
		return importPaths;
	}

	/**
	 * Loads the path lists from the "PATHS" section.
	 */
	public static void đ(velneto.M.StoreElement section)
	{
		F.section = section;
		load(importPaths, section.getChild("IMPORT"));
		load(velneto.ReplayGuide.LocalGuideAccess.getPaths(), section.getChild("LOCAL_GUIDE"));
		velneto.velneTo v = velneto.velneTo.getVelneTo();
		if (v != null && v.getPersistentStore() != null)
			v.getPersistentStore().addSaveListener(saver);
	}

	private static void load(G list, velneto.M.StoreElement el)
	{
		synchronized (list) {
			list.ć.removeAllElements();
			int count = el.getChildCount();
			for (int i = 0; i < count; i++) {
				velneto.M.StoreElement p = el.getChildAt(i);
				E e = new E();
				String dir = p.getString("DIR", "");
				if (dir.length() > 0)
					e.setDirectory(new File(dir));
				e.setAllowNewShows(p.getBoolean("ALLOW_NEW", true));
				e.setRemovable(p.getBoolean("REMOVABLE", false));
				e.setReadOnly(p.getBoolean("READ_ONLY", false));
				try {
					e.setQuota(Long.parseLong(p.getString("QUOTA", "-1").trim()));
				} catch (NumberFormatException x) {
					e.setQuota(-1);
				}
				try {
					list.ā(e);
				} catch (K x) {
					velneto.Logger.Log.warn("PATHS:: " + list.ą + " path " + i + " skipped -- " + x.getMessage());
				}
			}
		}
	}

	private static void save(G list, velneto.M.StoreElement el)
	{
		synchronized (list) {
			int count = list.ć();
			for (int i = 0; i < count; i++) {
				E e = list.ă(i);
				velneto.M.StoreElement p = el.getChild(Integer.toString(i));
				p.setString("DIR", e.Ą() == null ? null : e.Ą().getAbsolutePath());
				p.setBoolean("ALLOW_NEW", e.Ď());
				p.setBoolean("REMOVABLE", e.č());
				p.setBoolean("READ_ONLY", e.Ē());
				p.setString("QUOTA", Long.toString(e.ć()));
			}
			for (int i = el.getChildCount() - 1; i >= count; i--)
				el.removeChild(el.getChildAt(i).getName());
		}
	}

	/**
	 * Refreshes the paths before they are released: a path whose directory is there is mounted
	 * (its usage computed), any other is reset.
	 */
	public static void ˠ()
	{
		G[] lists = { importPaths, velneto.ReplayGuide.LocalGuideAccess.getPaths() };
		for (int l = 0; l < lists.length; l++) {
			for (int i = 0; i < lists[l].ć(); i++) {
				E e = lists[l].ă(i);
				if (e.ā())
					e.Ĉ();
				else
					e.Č();
			}
		}
	}

	/**
	 * Writes the path settings back into the store section.
	 */
	public static void ˀ()
	{
		if (section == null)
			return;
		save(importPaths, section.getChild("IMPORT"));
		save(velneto.ReplayGuide.LocalGuideAccess.getPaths(), section.getChild("LOCAL_GUIDE"));
	}

	/**
	 * Saves both path lists (Import and Local Guide) after they were edited.
	 */
	public static void ˁ()
	{
		ˀ();
		velneto.velneTo.notifyStore();
	}
}
