package velneto.A;

import java.io.File;
import java.util.Vector;

import velneto.L.ReplayClient;
import velneto.L.RemoteFileInfo;

/**
 * One photo folder on a DVR (a directory under /Photo). Its photos are read from the DVR at the
 * first need and at each sync, which also keeps a cached copy of every photo (see PhotoCache).
 */
public class PhotoFolder {

	/**
	 * The photo manager of the folder's DVR
	 */
	PhotoManager manager;

	/**
	 * The DVR the folder is on
	 */
	velneto.L.ReplayDevice dvr;

	/**
	 * The folder name
	 */
	String name;

	/**
	 * The photos (Photo), sorted by name ignoring case
	 */
	Vector photos = new Vector();

	/**
	 * True once the photo list was read from the DVR
	 */
	boolean loaded = false;

	/**
	 * The folder's directory in the photo cache, null when dropped
	 */
	File cacheDir = null;

	/**
	 * dvr is copied from the manager here. Later rebinding goes through setDvr.
	 */
	PhotoFolder(PhotoManager manager, String name) {
		this.manager = manager;
		this.dvr = manager.getDvr();
		this.name = name;
	}

	/**
	 * Re-parents the folder to a new dvr object
	 */
	public void setDvr(velneto.L.ReplayDevice dvr) {
		this.dvr = dvr;
	}

	/**
	 * The folder name
	 */
	public String getName() {
		return name;
	}

	/**
	 * The photo count; loads the photo list if needed
	 */
	public int getPhotoCount() {
		// loaded is set only when a sync gets past the drop pass, so a sync that fails leaves it
		// false and the next call tries again.
		if (!loaded)
			syncWithDvr();
		return photos.size();
	}

	/**
	 * The photos
	 */
	public Photo[] getPhotos() {
		synchronized (photos) {
			Photo[] ret = new Photo[photos.size()];
			photos.copyInto(ret);
			return ret;
		}
	}

	/**
	 * The photo at an index
	 */
	public Photo getPhoto(int idx) {
		synchronized (photos) {
			// An out-of-range index returns null instead of throwing.
			if (idx < 0 || idx >= photos.size()) return null;
			return (Photo) photos.elementAt(idx);
		}
	}

	/**
	 * Deletes a photo (on the DVR too unless justSynching)
	 */
	public boolean deletePhoto(Photo photo, boolean justSynching) {
		// The DVR removal comes first, and on failure nothing local changes. With justSynching the
		// DVR is not contacted and the method always returns true.
		if (!justSynching && !manager.getClient().remove(PhotoManager.PHOTO_PATH + '/' + name + '/' + photo.name)) {
			manager.logError("Unable to delete photo " + photo.name + " from directory " + name + " on DVR");
			return false;
		}
		photos.remove(photo);
		if (photo.file != null)
			photo.file.delete();

		// The storage change is in bytes. For example, a 350000-byte photo gives -350000. After
		// dispatch, code 14 disposes the photo.
		manager.notifyChange(14, this, photo, (int) -photo.size);
		return true;
	}

	/**
	 * Renames the folder locally
	 */
	public void setName(String newName) {
		name = newName;
		// the photo cache renamed the cache directory with the folder
		if (cacheDir != null)
			setCacheDir(velneto.A.PhotoCache.getInstance().dirOf(this));
	}

	/**
	 * Sets or drops (null) the folder's cache location; each photo then refers to its cached copy
	 * there, if there is one
	 */
	public void setCacheDir(File cacheDir) {
		// Every photo's file is reset. A photo without a copy in the new place gets null, so the
		// next sync fetches it.
		this.cacheDir = cacheDir;
		Photo[] all = getPhotos();
		for (int i = 0; i < all.length; i++) {
			File f = cacheDir == null ? null : new File(cacheDir, all[i].name);
			all[i].file = f != null && f.isFile() ? f : null;
		}
	}

	/**
	 * Syncs the folder's photo list with the DVR, then fetches the photos that have no cached
	 * copy. The DVR lists an empty folder as none, so no listing counts as no photos.
	 */
	public boolean syncWithDvr() {
		ReplayClient client = manager.getClient();
		RemoteFileInfo[] files = client.listDirectory(PhotoManager.PHOTO_PATH + '/' + name);
		if (files == null)
			files = new RemoteFileInfo[0];

		// add the photos we don't have yet, in name order; the others take the DVR's size
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory())
				continue;
			Photo known = find(files[i].getName());
			if (known != null) {
				// Keeps size current so the cache check below compares against the DVR's figure.
				known.size = files[i].getSize();
				continue;
			}
			Photo photo = new Photo(this, files[i].getName(), files[i].getSize());
			synchronized (photos) {
				int at = 0;
				// Using <= puts a new name after any equal-ignoring-case one. For example, "b.jpg"
				// added to [a.jpg, B.jpg, c.jpg] lands at index 2.
				while (at < photos.size() && ((Photo) photos.elementAt(at)).name.compareToIgnoreCase(photo.name) <= 0)
					at++;
				photos.insertElementAt(photo, at);
			}
		}

		// drop the photos the DVR no longer has
		Photo[] all = getPhotos();
		// Walks backwards over a snapshot. Each drop deletes the cached copy and sends code 14.
		for (int i = all.length - 1; i >= 0; i--) {
			boolean found = false;
			for (int j = 0; j < files.length && !found; j++)
				found = !files[j].isDirectory() && files[j].getName().equals(all[i].name);
			if (!found && !deletePhoto(all[i], true))
				return false;
		}
		loaded = true;

		// cache a copy of each photo
		setCacheDir(velneto.A.PhotoCache.getInstance().dirOf(this));
		cacheDir.mkdirs();
		all = getPhotos();
		for (int i = 0; i < all.length; i++) {
			// A copy whose length differs from the DVR size is read again. For example, a
			// 4096-byte copy of a 5000-byte photo is fetched again.
			if (all[i].file != null && all[i].file.length() == all[i].size)
				continue;
			File f = new File(cacheDir, all[i].name);
			// A failed read is logged and the loop goes on. The photo keeps the reference
			// setCacheDir gave it, and the method still returns true.
			if (client.readFile(PhotoManager.PHOTO_PATH + '/' + name + '/' + all[i].name, f))
				all[i].file = f;
			else
				manager.logError("Unable to cache photo " + all[i].name + " of directory " + name);
		}
		return true;
	}

	/**
	 * The photo of that name, or null
	 */
	Photo find(String photoName) {
		// The match is exact and case-sensitive.
		Photo[] all = getPhotos();
		for (int i = 0; i < all.length; i++) {
			if (all[i].name.equals(photoName)) return all[i];
		}
		return null;
	}

	/**
	 * Disposes the folder
	 */
	public void dispose() {
		// The photos are disposed and the list emptied. Cached files stay on disk.
		Photo[] all = getPhotos();
		for (int i = 0; i < all.length; i++)
			all[i].dispose();
		photos.removeAllElements();
		manager = null;
		dvr = null;
		cacheDir = null;
	}
}
