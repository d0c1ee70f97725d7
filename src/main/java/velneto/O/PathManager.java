package velneto.O;

import java.io.File;

/**
 * Path manager: holds the Import path list and loads/saves the path lists of the "PATHS" store
 * section.
 * Store layout: PATHS/IMPORT and PATHS/LOCAL_GUIDE hold one element per path, named by its
 * index ("0", "1", ...) in list order, with the values DIR (absolute directory), ALLOW_NEW,
 * REMOVABLE, READ_ONLY and QUOTA (bytes, -1 for none). The mount state is not kept.
 */
public class PathManager
{
	private static final StoragePathList importPaths = new StoragePathList();
	static {
		// Named so that load's log lines say IMPORT.
		importPaths.name = "IMPORT";
	}
	/** the PATHS section the lists were loaded from */
	private static velneto.M.StoreElement section = null;
	/** writes the lists into the section before every store save */
	private static final velneto.M.StoreSaveListener saver = new velneto.M.StoreSaveListener() {
		public void beforeSave(velneto.M.PersistentStore store)
		{
			writePaths();
		}
	};

	/**
	 * The list of Import paths.
	 */
	public static StoragePathList getImportPaths()
	{
		return importPaths;
	}

	/**
	 * Loads the path lists from the "PATHS" section.
	 */
	public static void loadPaths(velneto.M.StoreElement section)
	{
		// Kept for writePaths; until this runs, writePaths does nothing.
		PathManager.section = section;
		load(importPaths, section.getChild("IMPORT"));
		load(velneto.ReplayGuide.LocalGuideAccess.getPaths(), section.getChild("LOCAL_GUIDE"));
		velneto.velneTo v = velneto.velneTo.getVelneTo();
		// With no running velneTo or store, no saver is registered, and the lists are written only
		// by savePaths.
		if (v != null && v.getPersistentStore() != null)
			v.getPersistentStore().addSaveListener(saver);
	}

	private static void load(StoragePathList list, velneto.M.StoreElement el)
	{
		synchronized (list) {
			// Replaces the contents. Children are read in position order, which save writes as
			// "0", "1", and so on.
			list.entries.removeAllElements();
			int count = el.getChildCount();
			for (int i = 0; i < count; i++) {
				velneto.M.StoreElement p = el.getChildAt(i);
				StoragePath e = new StoragePath();
				String dir = p.getString("DIR", "");
				// An empty or missing DIR leaves the directory null, so addPath rejects the entry
				// and it is logged and skipped.
				if (dir.length() > 0)
					e.setDirectory(new File(dir));
				// These defaults match StoragePath's field defaults.
				e.setAllowNewShows(p.getBoolean("ALLOW_NEW", true));
				e.setRemovable(p.getBoolean("REMOVABLE", false));
				e.setReadOnly(p.getBoolean("READ_ONLY", false));
				try {
					// trim allows surrounding spaces. A malformed or out-of-range value falls back
					// to -1, meaning no quota.
					e.setQuota(Long.parseLong(p.getString("QUOTA", "-1").trim()));
				} catch (NumberFormatException x) {
					e.setQuota(-1);
				}
				try {
					// A directory already listed (compared case-insensitively) is skipped, and the
					// first one kept.
					list.addPath(e);
				} catch (PathListException x) {
					velneto.Logger.Log.warn("PATHS:: " + list.name + " path " + i + " skipped -- " + x.getMessage());
				}
			}
		}
	}

	private static void save(StoragePathList list, velneto.M.StoreElement el)
	{
		synchronized (list) {
			int count = list.getCount();
			for (int i = 0; i < count; i++) {
				StoragePath e = list.getPath(i);
				// Each element is named by its index, so list order is kept in the names.
				velneto.M.StoreElement p = el.getChild(Integer.toString(i));
				p.setString("DIR", e.getDirectory() == null ? null : e.getDirectory().getAbsolutePath());
				p.setBoolean("ALLOW_NEW", e.isAllowNewShows());
				p.setBoolean("REMOVABLE", e.isRemovable());
				p.setBoolean("READ_ONLY", e.isReadOnly());
				p.setString("QUOTA", Long.toString(e.getQuota()));
			}
			// Removes the children at positions count and above, from the end, so a shrunk list
			// leaves no stale elements. For example, 5 saved and 3 now removes positions 4 and 3.
			for (int i = el.getChildCount() - 1; i >= count; i--)
				el.removeChild(el.getChildAt(i).getName());
		}
	}

	/**
	 * Refreshes the paths before they are released: a path whose directory is there is mounted
	 * (its usage computed), any other is reset.
	 */
	public static void refreshMounts()
	{
		StoragePathList[] lists = { importPaths, velneto.ReplayGuide.LocalGuideAccess.getPaths() };
		for (int l = 0; l < lists.length; l++) {
			for (int i = 0; i < lists[l].getCount(); i++) {
				StoragePath e = lists[l].getPath(i);
				// The mount state is runtime only and is rebuilt here from the disk.
				if (e.isAvailable())
					e.mount();
				else
					e.resetMount();
			}
		}
	}

	/**
	 * Writes the path settings back into the store section.
	 */
	public static void writePaths()
	{
		// Before loadPaths there is no section to write into.
		if (section == null)
			return;
		save(importPaths, section.getChild("IMPORT"));
		save(velneto.ReplayGuide.LocalGuideAccess.getPaths(), section.getChild("LOCAL_GUIDE"));
	}

	/**
	 * Saves both path lists (Import and Local Guide) after they were edited.
	 */
	public static void savePaths()
	{
		writePaths();
		// The lists are written into the section before the store is notified.
		velneto.velneTo.notifyStore();
	}
}
