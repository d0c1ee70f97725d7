package velneto.O;

import java.io.File;

/**
 * One storage path (directory) entry of a path list: its settings (directory, allow new shows,
 * removable, read-only, quota) and its runtime state (mounted, usage).
 */
public class E
{
	/** the directory, or null */
	File dir = null;
	boolean allowNew = true;
	boolean removable = false;
	boolean readOnly = false;
	/** quota in bytes, -1 for none */
	long quota = -1;
	/** the owning list, or null */
	G owner = null;
	boolean mounted = false;
	/** bytes in use, -1 unknown */
	long used = -1;

	/**
	 * A blank entry for a new path.
	 */
	public E()
	{
	}

	/**
	 * A copy of the settings and runtime state of copyOf, without its owner list.
	 */
	public E(E copyOf)
	{
		ā(copyOf);
		mounted = copyOf.mounted;
		used = copyOf.used;
	}

	/**
	 * Sets the owning path list.
	 */
	public void ā(G owner)
	{
		this.owner = owner;
	}

	/**
	 * Copies the user-settable fields of from into this entry.
	 * @return true if anything changed
	 */
	public boolean ā(E from)
	{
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
	public boolean ā()
	{
		return dir != null && dir.isDirectory();
	}

	/**
	 * Tries to make an unmounted, non-removable entry usable: mounts it when its directory is
	 * there (b: create the directory first if it is missing).
	 * @return true if the entry changed
	 */
	public boolean ą(boolean b)
	{
		if (mounted || removable)
			return false;
		if (b && dir != null && !dir.exists())
			dir.mkdirs();
		if (!ā())
			return false;
		Ĉ();
		return true;
	}

	/**
	 * Releases the entry.
	 */
	public void ă()
	{
		mounted = false;
		used = -1;
	}

	/**
	 * Removable media.
	 */
	public boolean č()
	{
		return removable;
	}

	/**
	 * Currently mounted.
	 */
	public boolean Đ()
	{
		return mounted;
	}

	/**
	 * Mounts the entry and computes its usage.
	 */
	public void Ĉ()
	{
		long sum = 0;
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
	public void Č()
	{
		mounted = false;
		used = -1;
	}

	/**
	 * The directory, or null.
	 */
	public File Ą()
	{
		return dir;
	}

	/**
	 * New shows may be written here.
	 */
	public boolean Ď()
	{
		return allowNew;
	}

	/**
	 * Read-only.
	 */
	public boolean Ē()
	{
		return readOnly;
	}

	/**
	 * Quota in bytes; -1 means no quota.
	 */
	public long ć()
	{
		return quota;
	}

	/**
	 * Over quota.
	 */
	public boolean ĉ()
	{
		return quota != -1 && used > quota;
	}

	/**
	 * Bytes in use; -1 unknown.
	 */
	public long Ă()
	{
		return used;
	}

	/**
	 * Free bytes (within the quota or on disk).
	 */
	public long Ć()
	{
		if (quota != -1)
			return used == -1 ? quota : quota - used;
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
