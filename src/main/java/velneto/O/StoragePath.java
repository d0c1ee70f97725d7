package velneto.O;

import java.io.File;

/**
 * One storage path (directory) entry of a path list: its settings (directory, allow new shows,
 * removable, read-only, quota) and its runtime state (mounted, usage).
 */
public class StoragePath
{
	/** the directory, or null */
	File dir = null;
	/**
	 * These defaults match the ones load applies to missing values.
	 */
	boolean allowNew = true;
	boolean removable = false;
	boolean readOnly = false;
	/** quota in bytes, -1 for none */
	long quota = -1;
	/** the owning list, or null */
	StoragePathList owner = null;
	boolean mounted = false;
	/** bytes in use, -1 unknown */
	long used = -1;

	/**
	 * A blank entry for a new path.
	 */
	public StoragePath()
	{
	}

	/**
	 * A copy of the settings and runtime state of copyOf, without its owner list.
	 */
	public StoragePath(StoragePath copyOf)
	{
		// The owner is not copied and stays null.
		copySettings(copyOf);
		mounted = copyOf.mounted;
		used = copyOf.used;
	}

	/**
	 * Sets the owning path list.
	 */
	public void setOwner(StoragePathList owner)
	{
		this.owner = owner;
	}

	/**
	 * Copies the user-settable fields of from into this entry.
	 * @return true if anything changed
	 */
	public boolean copySettings(StoragePath from)
	{
		// File.equals compares abstract paths, so the same folder spelled differently counts as a
		// change.
		boolean changed = (dir == null ? from.dir != null : !dir.equals(from.dir)) || allowNew != from.allowNew
				|| removable != from.removable || readOnly != from.readOnly || quota != from.quota;
		dir = from.dir;
		allowNew = from.allowNew;
		removable = from.removable;
		readOnly = from.readOnly;
		quota = from.quota;
		return changed;
	}

	/**
	 * True when the directory is available for mounting.
	 */
	public boolean isAvailable()
	{
		return dir != null && dir.isDirectory();
	}

	/**
	 * Tries to make an unmounted, non-removable entry usable: mounts it when its directory is
	 * there (b: create the directory first if it is missing).
	 * @return true if the entry changed
	 */
	public boolean tryMount(boolean b)
	{
		// Removable entries are never mounted here. An already mounted entry is left as it is and
		// reports no change.
		if (mounted || removable)
			return false;
		// The result of mkdirs is not checked; isAvailable below decides.
		if (b && dir != null && !dir.exists())
			dir.mkdirs();
		if (!isAvailable())
			return false;
		mount();
		return true;
	}

	/**
	 * Releases the entry.
	 */
	public void release()
	{
		mounted = false;
		used = -1;
	}

	/**
	 * Removable media.
	 */
	public boolean isRemovable()
	{
		return removable;
	}

	/**
	 * Currently mounted.
	 */
	public boolean isMounted()
	{
		return mounted;
	}

	/**
	 * Mounts the entry and computes its usage.
	 */
	public void mount()
	{
		long sum = 0;
		// listFiles gives null for a missing or unreadable directory, so used is 0. Only direct
		// children are summed; a subdirectory adds its own entry length, not its contents.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null)
			for (int i = 0; i < files.length; i++)
				sum += files[i].length();
		used = sum;
		mounted = true;
	}

	/**
	 * Resets the mounted state.
	 */
	public void resetMount()
	{
		mounted = false;
		used = -1;
	}

	/**
	 * The directory, or null.
	 */
	public File getDirectory()
	{
		return dir;
	}

	/**
	 * New shows may be written here.
	 */
	public boolean isAllowNewShows()
	{
		return allowNew;
	}

	/**
	 * Read-only.
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * Quota in bytes; -1 means no quota.
	 */
	public long getQuota()
	{
		return quota;
	}

	/**
	 * Over quota.
	 */
	public boolean isOverQuota()
	{
		// With unknown usage (-1) the entry is never over quota.
		return quota != -1 && used > quota;
	}

	/**
	 * Bytes in use; -1 unknown.
	 */
	public long getUsedSpace()
	{
		return used;
	}

	/**
	 * Free bytes (within the quota or on disk).
	 */
	public long getFreeSpace()
	{
		if (quota != -1)
			return used == -1 ? quota : quota - used;
		// getUsableSpace gives 0 when the path names no partition.
		return dir == null ? 0 : dir.getUsableSpace();
	}

	/** Sets the directory. */
	public void setDirectory(File dir)
	{
		this.dir = dir;
	}

	/** Sets whether new shows may be written here. */
	public void setAllowNewShows(boolean allowNew)
	{
		this.allowNew = allowNew;
	}

	/** Sets removable media. */
	public void setRemovable(boolean removable)
	{
		this.removable = removable;
	}

	/** Sets read-only. */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	/** Sets the quota in bytes; -1 means no quota. */
	public void setQuota(long quota)
	{
		this.quota = quota;
	}

	/** The directory, as shown in logs. */
	public String toString()
	{
		return dir == null ? "?? ERROR ??" : dir.getPath();
	}
}
