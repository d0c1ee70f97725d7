package velneto.A;

import java.io.File;

/**
 * Local photo cache (singleton): keeps copies of DVR photos on disk, one directory per photo
 * folder. The layout is PhotoCache/&lt;dvr ip address&gt;/&lt;folder name&gt;/&lt;photo name&gt;, beside
 * the store file (VelneTo.xml).
 */
public class PhotoCache {

	/**
	 * The instance, created by the first getInstance() call
	 */
	private static PhotoCache instance = null;

	/**
	 * The cache's root directory
	 */
	private File root;

	/**
	 * Returns the instance, creating it on the first call.
	 */
	public static synchronized PhotoCache getInstance() {
		// synchronized, so concurrent first calls create exactly one instance.
		if (instance == null)
			instance = new PhotoCache();
		return instance;
	}

	private PhotoCache() {
		// The root is resolved once, next to the store file at first use. The instance is never
		// replaced, so the root never moves afterwards.
		root = new File(velneto.velneTo.getVelneTo().getStoreFile().getAbsoluteFile().getParentFile(), "PhotoCache");
	}

	/**
	 * The cache directory of a DVR's folders
	 */
	File dvrDir(velneto.L.ReplayDevice dvr) {
		// Keyed by IP address like PhotoManager's instances, so a DVR seen again at the same
		// address finds its cache.
		return new File(root, dvr.getIpAddr());
	}

	/**
	 * The cache directory of a folder (it need not exist)
	 */
	File dirOf(PhotoFolder dir) {
		return new File(dvrDir(dir.dvr), dir.name);
	}

	/**
	 * True when the cache holds a directory for this folder
	 */
	public boolean hasDir(PhotoFolder dir) {
		return dirOf(dir).isDirectory();
	}

	/**
	 * Renames the cached directory of this folder
	 */
	public boolean renameDir(PhotoFolder dir, String newName) {
		// Must run while the folder still has its old name, because dirOf reads dir.name. renameTo
		// returns false on failure and leaves the old directory in place.
		return dirOf(dir).renameTo(new File(dvrDir(dir.dvr), newName));
	}

	/**
	 * Flushes the folder from the cache
	 */
	public boolean flushDir(PhotoFolder dir) {
		return delete(dirOf(dir));
	}

	/**
	 * Clears every cached photo of this manager's DVR
	 */
	public boolean clearDvr(PhotoManager manager) {
		return delete(dvrDir(manager.getDvr()));
	}

	/**
	 * Deletes a file or a directory with everything in it; true when it is gone
	 */
	private static boolean delete(File file) {
		// listFiles returns null for a plain file or an unreadable directory. Failures on children
		// are ignored, and the final exists check decides the result, which is also true when
		// nothing existed.
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++)
				delete(files[i]);
		}
		file.delete();
		return !file.exists();
	}
}
