package velneto.O;

import java.io.File;

/**
 * One storage path (directory) entry of a path list: its settings (directory, allow new shows,
 * removable, read-only, quota) and its runtime state (mounted, usage).
 */
public class E
{
	/**
	 * A blank entry for a new path.
	 */
	public E()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * A copy of the settings and runtime state of copyOf, without its owner list.
	 */
	public E(E copyOf)
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Sets the owning path list.
	 */
	public void ā(G owner)
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Copies the user-settable fields of from into this entry.
	 * @return true if anything changed
	 */
	public boolean ā(E from)
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * True when the directory is available for mounting.
	 */
	public boolean ā()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Tries to make an unmounted entry usable.
	 * @return true if the entry changed
	 */
	public boolean ą(boolean b)
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Releases the entry.
	 */
	public void ă()
	{
		throw new UnsupportedOperationException("gap: migration");
	}

	/**
	 * Removable media.
	 */
	public boolean č()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Currently mounted.
	 */
	public boolean Đ()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Mounts the entry and computes its usage.
	 */
	public void Ĉ()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Resets the mounted state.
	 */
	public void Č()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * The directory, or null.
	 */
	public File Ą()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * New shows may be written here.
	 */
	public boolean Ď()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Read-only.
	 */
	public boolean Ē()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Quota in bytes; -1 means no quota.
	 */
	public long ć()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Over quota.
	 */
	public boolean ĉ()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Bytes in use; -1 unknown.
	 */
	public long Ă()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/**
	 * Free bytes (within the quota or on disk).
	 */
	public long Ć()
	{
		throw new UnsupportedOperationException("gap: properties");
	}
}
