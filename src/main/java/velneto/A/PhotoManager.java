package velneto.A;

import velneto.D.ListenerDispatcher;
import velneto.L.ReplayClient;
import velneto.L.RemoteFileInfo;
import velneto.L.VolumeInfo;
import velneto.velneTo;

import java.awt.Dimension;
import java.io.File;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps one DVR's photo folders in step with its /Photo directory and reports each change to
 * listeners as a PhotoManagerUpdate code. The static part holds photo preferences shared by all
 * managers. They are read once at class load, and every setter writes through to the PHOTOS store
 * section.
 */
public class PhotoManager {
    /**
     * Remote paths are built from this. For example, folder "Beach" and photo "a.jpg" give
     * "/Photo/Beach/a.jpg".
     */
    public static final String PHOTO_PATH = "/Photo";

    /**
     * 1024 * 1024 bytes, so a total of 536870912 bytes converts to exactly 512 MB.
     */
    public static final long BYTES_PER_MEGABYTE = 1048576;

    /**
     * With this default a photo volume must report at least 536870912 bytes before isAllocated()
     * returns true.
     */
    public static final int DEFAULT_MIN_PARTITION_SIZE = 512;    // default min partition size in MB


    /**
     * These are only stored and returned here. getRefreshScheme falls back to REFRESH_ON_DISCOVER
     * when nothing is stored.
     */
    public static final String REFRESH_ON_DISCOVER = "REFRESH_ON_DISCOVER";
    public static final String REFRESH_ON_GUIDE = "REFRESH_ON_GUIDE";
    public static final String REFRESH_ON_REQUEST = "REFRESH_ON_REQUEST";

    // one manager per dvr, keyed by dvr ip address
    private static Hashtable instances = new Hashtable();

    /**
     * One instance per dvr ip address. When a new dvr object arrives for a known address, the
     * cached manager is rebound to it, so its dirs follow the new object.
     */
    static public PhotoManager forDvr(velneto.L.ReplayDevice dvr) {
        // Keyed by IP address, so two dvr objects with the same address share one manager and one
        // list of dirs.
        PhotoManager instance = (PhotoManager) instances.get(dvr.getIpAddr());
        if (instance != null) {
            instance.setDvr(dvr);
            return instance;
        }

        instance = new PhotoManager(dvr);
        instances.put(dvr.getIpAddr(), instance);
        return instance;
    }

    // Preference stuff
    private static Dimension iconSize = null;
    private static velneto.M.StoreElement settings = null;
    private static boolean photoViewerEnabled = true;
    private static boolean trackSelectionEnabled = true;
    private static String refreshScheme = null;
    private static int minPartitionSize = DEFAULT_MIN_PARTITION_SIZE;

    static {
        // This runs once, when the class loads. The defaults used when nothing is stored are a
        // 300x100 icon, viewer and track selection on, REFRESH_ON_DISCOVER, and 512 MB.
        settings = velneTo.getVelneTo().getPersistentStore().getSection("PHOTOS");
        iconSize = new Dimension(settings.getInt("ICON_WIDTH", 300),
                settings.getInt("ICON_HEIGHT", 100));
        photoViewerEnabled = settings.getBoolean("PHOTO_VIEWER_ENABLED", photoViewerEnabled);
        trackSelectionEnabled = settings.getBoolean("PHOTO_VIEWER_TRACK_SELECTION", trackSelectionEnabled);
        refreshScheme = settings.getString("PHOTO_REFRESH_SCHEME", REFRESH_ON_DISCOVER);
        minPartitionSize = settings.getInt("MIN_PHOTO_PARTITION_SIZE", DEFAULT_MIN_PARTITION_SIZE);
    }

    static public int getMinPartitionSize() {
        return minPartitionSize;
    }

    static public void setMinPartitionSize(int mb) {
        // Negative sizes are ignored. Zero is accepted and makes any known capacity count as
        // allocated, since total / MB is never below 0.
        if (mb < 0) return;
        minPartitionSize = mb;
        // Written on every call, even when the value is unchanged, unlike the boolean and scheme
        // setters.
        settings.setInt("MIN_PHOTO_PARTITION_SIZE", minPartitionSize);
    }

    static public Dimension getIconSize() {
        return iconSize;
    }

    /**
     * The values are copied into the existing Dimension, so callers already holding
     * getIconSize()'s object see the change. dim must not be null.
     */
    static public void setIconSize(Dimension dim) {
        iconSize.width = dim.width;
        iconSize.height = dim.height;
        settings.setInt("ICON_WIDTH", iconSize.width);
        settings.setInt("ICON_HEIGHT", iconSize.height);
    }

    static public boolean isPhotoViewerEnabled() {
        return photoViewerEnabled;
    }

    static public void setPhotoViewerEnabled(boolean enabled) {
        // Setting the current value again skips the settings write.
        if (enabled == photoViewerEnabled) return;

        photoViewerEnabled = enabled;
        settings.setBoolean("PHOTO_VIEWER_ENABLED", photoViewerEnabled);
    }

    static public boolean isTrackSelectionEnabled() {
        return trackSelectionEnabled;
    }

    static public void setTrackSelectionEnabled(boolean enabled) {
        if (enabled == trackSelectionEnabled) return;

        trackSelectionEnabled = enabled;
        settings.setBoolean("PHOTO_VIEWER_TRACK_SELECTION", trackSelectionEnabled);
    }


    static public String getRefreshScheme() {
        return refreshScheme;
    }

    static public void setRefreshScheme(String refresh) {
        // refresh must not be null, since equals is called on it.
        if (refresh.equals(refreshScheme)) return;

        refreshScheme = refresh;
        settings.setString("PHOTO_REFRESH_SCHEME", refreshScheme);
    }


    /**
     * This is the live section. Changing values in it directly does not update the static fields
     * read at class load.
     */
    static public velneto.M.StoreElement getSettings() {
        return settings;
    }

    // Preference stuff

    //
    // PHOTO MANAGER CLASS STARTS HERE
    //

    class PhotoUpdate implements ListenerDispatcher {
        PhotoManagerUpdate update = null;

        /**
         * Wraps one update for listeners.dispatch. deliver hands it to one listener at a time.
         */
        PhotoUpdate(PhotoManagerUpdate update) {
            this.update = update;
        }

        /**
         * A listener's exception is logged and swallowed here, so it never propagates out of this
         * call.
         */
        public void deliver(Object dest) {
            try {
                ((velneto.A.PhotoListener) dest).photoUpdated(update);
            } catch (Exception e) {
                velneto.Logger.Log.error("PHOTO_MANAGER:: Error dispatching update about PhotoManager -- " + e.getMessage());
                if (velneTo.isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Code 3 is the dir-delete event sent by deleteDir and syncWithDvr. For it and for code
         * 14, extra calls run on the update's objects before it is released. The reference is then
         * cleared.
         */
        public void dispatchDone() {
            if (update.getCode() == 3) {
                // dispose empties the dir's photo list and clears its manager, dvr and cacheDir.
                // Code 3 is only sent after the dir has left the list.
                update.getDir().dispose();
            }
            if (update.getCode() == 14) {
                // Clears the photo's dir and file references. deletePhoto has already deleted the
                // cached file.
                update.getPhoto().dispose();
            }
            update.release();
            update = null;
        }
    }

    /**
     * Replaced only through setDvr, which also rebinds every dir.
     */
    private velneto.L.ReplayDevice dvr = null;
    private ReplayClient client = null;
    private velneto.D.ListenerList listeners = new velneto.D.ListenerList();
    /**
     * Holds PhotoFolder entries sorted by name, ignoring case. Code that reads or changes it locks
     * on the Vector itself.
     */
    private Vector dirs = new Vector();
    /**
     * Set by a fully successful syncWithDvr and never cleared in this class.
     */
    private boolean initialized = false;

    /**
     * -1 means unknown. Every failure path in updateStorageInfo resets both values to -1.
     */
    long totalCapacity = -1, usedCapacity = -1;

    /**
     * Same order as the insertion in createDir.
     */
    class DirComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            PhotoFolder dir1 = (PhotoFolder) obj1;
            PhotoFolder dir2 = (PhotoFolder) obj2;
            return dir1.getName().compareToIgnoreCase(dir2.getName());
        }
    }

    /**
     * Same order as the insertion in PhotoFolder.syncWithDvr.
     */
    class PhotoComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            Photo photo1 = (Photo) obj1;
            Photo photo2 = (Photo) obj2;
            return photo1.getName().compareToIgnoreCase(photo2.getName());
        }
    }

    //
    //-----------------------------
    //
    PhotoManager(velneto.L.ReplayDevice dvr) {
        // this.dvr is still null here, so the identity check in setDvr never skips the first call.
        // Because totalCapacity starts at -1, storage totals are fetched during construction.
        setDvr(dvr);
    }

    void setDvr(velneto.L.ReplayDevice dvr) {
        // The check is on identity. Passing the same object skips re-parenting and the storage
        // fetch.
        if (dvr == this.dvr) return;

        this.dvr = dvr;
        // Dropping the cached client forces getClient() to connect against the new dvr.
        client = null;

        // update all of our entries references to have this new dvr as their parent
        Enumeration enumeration = dirs.elements();
        while (enumeration.hasMoreElements()) {
            PhotoFolder dir = (PhotoFolder) enumeration.nextElement();
            dir.setDvr(dvr);
        }

        // get storage totals
        if (totalCapacity == -1) {
            // Totals are fetched only while unknown. A rebind keeps known figures until
            // updateStorageInfo runs again.
            updateStorageInfo();
        }
    }

    public boolean isAllocated() {
        if (totalCapacity == -1) return false;
        // Integer division truncates. 511.9 MB of bytes becomes 511 and fails a 512 minimum.
        if (totalCapacity / BYTES_PER_MEGABYTE < minPartitionSize) return false;

        return true;
    }

    ReplayClient getClient() {
        // The cached client is reused only while isConnected() holds. Otherwise a new one comes from
        // ReplayClient.tryOpen.
        if (client != null && client.isConnected()) {
            return client;
        }
        client = ReplayClient.tryOpen(dvr);
        return client;
    }

    void logWarning(String msg) {
        // Warnings go out at info level. Both loggers read dvr.getName(), so they need a dvr.
        velneto.Logger.Log.info("PHOTO[" + dvr.getName() + "]:: " + msg);
    }

    void logError(String msg) {
        velneto.Logger.Log.error("PHOTO[" + dvr.getName() + "]:: " + msg);
    }

    public velneto.L.ReplayDevice getDvr() {
        return dvr;
    }

    public void addListener(velneto.A.PhotoListener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(velneto.A.PhotoListener listener) {
        listeners.removeListener(listener);
    }

    void fireUpdate(PhotoManagerUpdate update) {
        // Each update gets its own PhotoUpdate wrapper, which releases it in dispatchDone.
        listeners.dispatch(new PhotoUpdate(update));
    }


    void notifyChange(int event, PhotoFolder dir) {
        // Codes used in this class: 1 dir created, 2 dir renamed, 3 dir deleted (with its former
        // index), 14 photo deleted (with a storage change in bytes), 98 photo space became usable,
        // 99 storage unknown or too small.
        PhotoManagerUpdate update = new PhotoManagerUpdate(this, dvr);
        update.setEvent(event, dir);
        fireUpdate(update);
    }

    void notifyChange(int event, PhotoFolder dir, int index) {
        PhotoManagerUpdate update = new PhotoManagerUpdate(this, dvr);
        update.setEvent(event, dir);
        // The index the dir had before removal, or -1 when it was not listed.
        update.dirIndex = index;
        fireUpdate(update);
    }

    void notifyChange(int event, PhotoFolder dir, Photo photo, int storageChange) {
        PhotoManagerUpdate update = new PhotoManagerUpdate(this, dvr);
        update.setEvent(event, dir, photo);
        // Negative for a deletion. For example, a 350000-byte photo gives -350000.
        update.storageChange = storageChange;
        fireUpdate(update);
    }

    void notifyChange(int event, PhotoFolder dir, Photo photo) {
        PhotoManagerUpdate update = new PhotoManagerUpdate(this, dvr);
        update.setEvent(event, dir, photo);
        fireUpdate(update);
    }

    void notifyChange(PhotoFolder orgDir, int orgPhoto, PhotoFolder newDir, Photo newPhoto) {
        PhotoManagerUpdate update = new PhotoManagerUpdate(this, dvr);
        // orgPhoto is an index into orgDir, while newPhoto is the object itself.
        update.setPhotoMoved(orgDir, orgPhoto, newDir, newPhoto);
        fireUpdate(update);
    }

    public int getDirCount() {
        return dirs.size();
    }

    public PhotoFolder getDir(int i) {
        synchronized (dirs) {
            if (i < 0 || i >= dirs.size()) return null;
            return (PhotoFolder) dirs.elementAt(i);
        }
    }

    public PhotoFolder findDir(String name) {
        synchronized (dirs) {
            PhotoFolder dir = null;
            // The match is case-sensitive, while ordering is case-insensitive. So "Beach" and
            // "beach" can both exist.
            for (int i = dirs.size() - 1; i >= 0; i--) {
                dir = (PhotoFolder) dirs.elementAt(i);
                if (dir != null && dir.getName().equals(name)) return dir;
            }
        }
        return null;
    }

    public int indexOf(PhotoFolder aDir) {
        synchronized (dirs) {
            int nDirs = dirs.size();
            for (int i = 0; i < nDirs; i++) {
                // Matches by identity, not by name.
                if (dirs.elementAt(i) == aDir) return i;
            }
        }

        return -1;
    }

    public PhotoFolder[] getDirs() {
        synchronized (dirs) {
            PhotoFolder[] ret = new PhotoFolder[dirs.size()];
            // The returned array is a snapshot. Later list changes don't affect it.
            dirs.copyInto(ret);
            return ret;
        }
    }

    public int countDirs() {
        // Same value as getDirCount.
        return dirs.size();
    }

    public int getPhotoCount() {
        // Each dir not yet loaded syncs with the DVR here, so this can make remote calls while
        // holding the dirs lock.
        synchronized (dirs) {
            int count = 0;
            int nDirs = dirs.size();
            for (int i = 0; i < nDirs; i++) {
                // getDir re-locks dirs. Java monitors are reentrant, so this doesn't block.
                count += getDir(i).getPhotoCount();
            }
            return count;
        }
    }

    public synchronized Photo[] getPhotos() {
        // Locks the manager and then dirs, the same order deleteDir uses.
        synchronized (dirs) {
            // The array is sized from each dir's photo count. Each dir's photo array must be no longer
            // than that, or arraycopy throws.
            Photo[] photos = new Photo[getPhotoCount()];

            int currentIndex = 0;
            int nDirs = dirs.size();
            for (int i = 0; i < nDirs; i++) {
                PhotoFolder dir = getDir(i);
                dir.getPhotoCount();   // make sure its got photos loaded
                Photo[] result = dir.getPhotos();
                System.arraycopy(result, 0, photos, currentIndex, result.length);
                currentIndex += result.length;
            }

            return photos;
        }
    }


    PhotoFolder createDir(String name, boolean justSynching) {
        // Returns null on a duplicate name or a failed remote mkdir. With justSynching it always
        // returns the new dir.
        PhotoFolder dir = null;

        synchronized (dirs) {
            // When syncing, the dvr already has the dir, so the duplicate check and the remote
            // mkdir are both skipped.
            if (!justSynching) {
                // make sure name doesn't already exist
                if (findDir(name) != null) {
                    logWarning("Attempt to create dir " + name + " but that name already exists");
                    return null;
                }

                // now, request new directory on dvr; fail if dvr has hiccup for some reason
                if (getClient().mkdir(PHOTO_PATH + '/' + name)) {
                    ;
                } else {
                    logError("Unable to create new directory " + name + " on DVR");
                    return null;
                }
            }

            // create dir, then put into list according to sorting order, notify and be on your way
            dir = new PhotoFolder(this, name);
            boolean added = false;

            // insert before the first entry that sorts after it (case-insensitive)
            int nDirs = dirs.size();
            for (int i = 0; i < nDirs; i++) {
                // Strictly greater, so a name equal ignoring case goes after the existing one. For
                // example, "beach" added to [Apple, Beach, Cats] lands at index 2.
                if (((PhotoFolder) dirs.elementAt(i)).getName().compareToIgnoreCase(name) > 0) {
                    dirs.insertElementAt(dir, i);
                    added = true;
                    break;
                }
            }

            if (!added) {
                dirs.add(dir);
            }
        }

        // Notification happens outside the dirs lock, so listeners don't run while holding it.
        notifyChange(1, dir);
        return dir;
    }

    public PhotoFolder createDir(String name) {
        return createDir(name, false);
    }


    public boolean renameDir(PhotoFolder oldDir, String newName) {
        synchronized (dirs) {
            // The remote move below runs while holding the dirs lock.
            PhotoFolder dir2 = findDir(newName);
            // Renaming a dir to its own name is allowed.
            if (dir2 != null && dir2 != oldDir) {
                logWarning("Attempt to rename directory " + oldDir.getName() + " to " + newName + " but that name is already in use");
                return false;
            }

            // perform operation on dvr
            if (getClient().move(PHOTO_PATH + '/' + oldDir.getName(), PHOTO_PATH + '/' + newName)) {
                ;
            } else {
                logError("Unable to rename directory " + oldDir.getName() + " to " + newName + " in DVR");
                return false;
            }

            // now update our metadata
            if (velneto.A.PhotoCache.getInstance().hasDir(oldDir)) {
                if (!velneto.A.PhotoCache.getInstance().renameDir(oldDir, newName)) {
                    logError("Unable to rename photo Cache directories - cached images lost (possibly orphaned)");
                }
            }
            // The local name changes only after the dvr rename succeeded.
            oldDir.setName(newName);

        }

        // The update carries only the dir, which now bears the new name.
        notifyChange(2, oldDir);
        return true;
    }

    synchronized boolean deleteDir(PhotoFolder dir, boolean justSynching) {
        // cache position of this dir in our listing -- we ship it with the
        // delete notification
        int dirIndex = indexOf(dir);

        // delete the photos first
        int nPhotos = dir.getPhotoCount();
        // Goes backwards so indexes not yet visited stay valid if deletes shrink the dir. A
        // failure leaves earlier photos deleted and the dir in place.
        for (int i = nPhotos - 1; i >= 0; i--) {
            Photo photo = dir.getPhoto(i);
            // Each deleted photo sends its own code 14 before the dir's code 3.
            if (dir.deletePhoto(photo, justSynching)) {
                ;
            } else {
                logError("Unable to delete photo " + photo.getName() + " from directory " + dir.getName() + " -- directory not deleted");
                return false;
            }
        }

        synchronized (dirs) {

            // either delete it from DVR, or just remove it if the DVR already killed it in a sync
            if (justSynching || getClient().remove(PHOTO_PATH + '/' + dir.getName())) {
                dirs.remove(dir);
            } else {
                logError("Unable to delete directory " + dir.getName());
                return false;
            }

        }

        // flush directory from cache
        velneto.A.PhotoCache.getInstance().flushDir(dir);

        // Once dispatch completes, the dir is disposed, so callers still holding it find it
        // emptied.
        notifyChange(3, dir, dirIndex);
        return true;
    }

    public synchronized boolean deleteDir(PhotoFolder dir) {
        return deleteDir(dir, false);
    }


    public boolean clearCache() {
        // If the cache clear fails, the dirs keep their file references.
        if (!velneto.A.PhotoCache.getInstance().clearDvr(this)) {
            return false;
        }

        // now tell all our dirs to drop their cached files
        int nDirs = dirs.size();
        for (int i = 0; i < nDirs; i++) {
            // Drops every photo's file reference, so the next folder sync downloads each photo
            // again.
            getDir(i).setCacheDir(null);
        }

        velneto.Logger.Log.notice("Cleared all cached Photos for DVR " + dvr.getName());

        // now we're done
        return true;
    }


    public boolean syncWithDvr() {
        // refresh storage totals first
        updateStorageInfo();

        RemoteFileInfo[] remoteDirs = getClient().listDirectory(PHOTO_PATH);

        // failure or no remote dirs: resync the dirs we already have and report them removed
        if (remoteDirs == null || remoteDirs.length == 0) {
            // A failed listing (null) is handled the same as an empty one. The first failed folder
            // sync returns false.
            for (int i = dirs.size() - 1; i >= 0; i--) {
                PhotoFolder dir = getDir(i);
                // Syncing first lets the folder drop its photos, each with code 14, before
                // deleteDir removes it. When the DVR no longer lists the folder, its listing
                // counts as empty.
                if (dir.syncWithDvr()) {
                    ;
                } else {
                    return false;
                }
                if (!deleteDir(dir, true)) return false;
            }
        } else {

            // first pass -- add remote directories to local store where we don't already have them
            for (int i = 0; i < remoteDirs.length; i++) {
                // Only directory entries are considered. The second pass applies the same filter,
                // so other entries never keep a local dir alive.
                if (remoteDirs[i].isDirectory()) {
                    // see if already exists
                    PhotoFolder exists = findDir(remoteDirs[i].getName());
                    if (exists != null) {
                        if (exists.syncWithDvr()) {
                            ;
                        } else {
                            return false;
                        }
                    } else {
                        // With justSynching, createDir sends code 1 before the new dir has loaded
                        // any photos.
                        PhotoFolder dir = createDir(remoteDirs[i].getName(), true);    // true = dvr just told us this exists
                        if (dir == null) {
                            logError("Unable to create newly found directory " + remoteDirs[i].getName());
                            return false;
                        }

                        // now ask it to sync with dvr -- loads its photos
                        if (dir.syncWithDvr()) {
                            ;
                        } else {
                            return false;
                        }
                    }
                }
            }

            // second pass, remove all dirs we know about but that dvr doesn't
            // go backwards so that we can rely on remove to collapse entries

            for (int i = dirs.size() - 1; i >= 0; i--) {
                PhotoFolder dir = getDir(i);

                boolean found = false;
                for (int j = 0; j < remoteDirs.length; j++) {
                    // Exact, case-sensitive match, consistent with findDir.
                    if (remoteDirs[j].isDirectory() && remoteDirs[j].getName().equals(dir.getName())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // justSynching keeps deleteDir from contacting the dvr about the dir itself.
                    if (!deleteDir(dir, true)) {   // true = dvr just told us this happened
                        return false;
                    }
                }
            }
        }

        // Set only after every step succeeded. Any early false leaves the previous value.
        initialized = true;
        return true;
    }


    public boolean isInitialized() {
        return initialized;
    }

    //
    //-----------------------------------------------------
    //

    public boolean updateStorageInfo() {
        // Without a dvr, the capacities are left untouched.
        if (dvr == null) return false;

        ReplayClient client = null;
        try {
            // get attached client -- if it fails, we just return false
            client = ReplayClient.find(dvr);
            if (client == null) {
                velneto.Logger.Log.error("Unable to fetch client for DVR " + dvr.getName() + " - cannot refresh storage information");
                totalCapacity = -1;
                usedCapacity = -1;
                // Every failure path sends 99, so 99 can arrive repeatedly while the DVR stays
                // unreachable.
                notifyChange(99, null);
                return false;
            }
        } catch (Exception e) {
            velneto.Logger.Log.error("Unable to fetch client for DVR " + dvr.getName() + " -- " + e.getMessage());
            if (velneTo.isDebug()) {
                e.printStackTrace();
            }
            totalCapacity = -1;
            usedCapacity = -1;
            notifyChange(99, null);
            return false;
        }

        // A disabled dvr clears the capacities and sends 99. It still returns true, because this
        // isn't a failure.
        if (!client.getDevice().getDeviceType().isReplayTV()) {  // see if DVR is disabled
            totalCapacity = -1;
            usedCapacity = -1;
            notifyChange(99, null);
            return true;
        }

        // The volume is requested by the name "Photo", not by PHOTO_PATH.
        VolumeInfo info = client.getVolumeInfo("Photo");
        if (info == null) {
            velneto.Logger.Log.error("Unable to get photo volume information for DVR " + dvr.getName());
            totalCapacity = -1;
            usedCapacity = -1;
            notifyChange(99, null);
            return false;
        }

        // The failure paths above return before this point, so the comparison below only happens
        // on a good reading.
        long oldTotal = totalCapacity;

        totalCapacity = info.getCapacity();
        usedCapacity = info.getInUse();

        // Events 98 and 99 are sent only when the total actually changes.
        if (oldTotal != totalCapacity) {
            // A change between two allocated sizes only logs. 98 is sent only when the old total
            // was below the minimum.
            if (isAllocated()) {

                // previously too small (or unknown): announce that photos became usable
                if ((oldTotal / BYTES_PER_MEGABYTE) < minPartitionSize) {
                    notifyChange(98, null);
                }

                velneto.Logger.Log.debug("DVR " + dvr.getName() + " Photo space usage update: Total Capacity " + velneto.C.FormatUtil.formatBytes(totalCapacity) + ", Remaining " + velneto.C.FormatUtil.formatBytes(getRemainingCapacity()));
            } else {
                notifyChange(99, null);
                velneto.Logger.Log.debug("DVR " + dvr.getName() + " Photo space not allocated (less than " + minPartitionSize + "MB) - Photos usage is disabled for this ReplayTV");
            }
        }

        return true;
    }

    public long getTotalCapacity() {
        // -1 while unknown.
        return totalCapacity;
    }


    public long getRemainingCapacity() {
        // Returns -1 if either value is unknown. Otherwise, for example, 2048 MB total minus 512
        // MB used gives 1536 MB.
        if (totalCapacity == -1 || usedCapacity == -1) return -1;

        return totalCapacity - usedCapacity;
    }

}
