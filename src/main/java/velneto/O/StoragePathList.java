package velneto.O;

import java.io.File;
import java.util.Vector;

/**
 * Ordered, named list of path entries (directories). The list itself is the lock for changes.
 */
public class StoragePathList
{
	/** list name */
	protected String name;
	/** the entries, in order */
	protected Vector entries;
	/** changed since loaded (needs saving) */
	boolean dirty = false;

	/**
	 * An empty, unnamed list; registers nowhere.
	 */
	public StoragePathList()
	{
		// Changes lock the list itself; see getLock.
		entries = new Vector();
	}

	/**
	 * The list name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Number of entries.
	 */
	public int getCount()
	{
		return entries.size();
	}

	/**
	 * Entry at index i.
	 */
	public StoragePath getPath(int i)
	{
		// Not synchronized. Callers walking the list by index should hold getLock.
		return (StoragePath)entries.elementAt(i);
	}

	/**
	 * Snapshot of the entries.
	 */
	public StoragePath[] getPaths()
	{
		// Copied under the lock; later changes do not affect the returned array.
		synchronized (this) {
			StoragePath[] all = new StoragePath[entries.size()];
			entries.copyInto(all);
			return all;
		}
	}

	/**
	 * The lock object of the list.
	 */
	public Object getLock()
	{
		return this;
	}

	/**
	 * Appends an entry and makes this list its owner.
	 * @throws PathListException for a duplicate or invalid path
	 */
	public void addPath(StoragePath e) throws PathListException
	{
		// Checked before locking, since it reads only e.
		if (e.getDirectory() == null)
			throw new PathListException("No directory given for the path");
		synchronized (this) {
			for (int i = 0; i < entries.size(); i++) {
				// Absolute paths are compared ignoring case, so "C:\TV" and "c:\tv" clash, even on
				// case-sensitive file systems.
				if (getPath(i).getDirectory() != null && getPath(i).getDirectory().getAbsolutePath().equalsIgnoreCase(e.getDirectory().getAbsolutePath()))
					throw new PathListException("The path " + e.getDirectory().getAbsolutePath() + " is already in the list");
			}
			entries.add(e);
			// The owner is set only once the add has succeeded.
			e.setOwner(this);
		}
	}

	/**
	 * Appends an entry at the end; b: mount it too.
	 * @throws PathListException for a duplicate or invalid path
	 */
	public void addPath(StoragePath e, boolean b) throws PathListException
	{
		addPath(e);
		// Reached only when addPath did not throw; mount runs outside the list lock.
		if (b)
			e.mount();
	}

	/**
	 * Moves an entry already in the list to index.
	 */
	public void movePath(StoragePath e, int index)
	{
		synchronized (this) {
			// Only an entry already in the list moves. The index counts after removal, so moving a
			// to 2 in [a,b,c] gives [b,c,a].
			if (entries.remove(e))
				entries.insertElementAt(e, index);
		}
	}

	/**
	 * Removes the entry at index i.
	 */
	public void removePathAt(int i)
	{
		entries.removeElementAt(i);
	}

	/**
	 * Removes the entry.
	 */
	public void removePath(StoragePath e)
	{
		int i = indexOf(e);
		if (i != -1)
			entries.removeElementAt(i);
	}

	/**
	 * Index of the entry (identity), or -1.
	 */
	public int indexOf(StoragePath e)
	{
		for (int i = 0; i < entries.size(); i++) {
			// Identity, not equals.
			if (entries.elementAt(i) == e)
				return i;
		}
		return -1;
	}

	/**
	 * Sets the changed (needs saving) flag.
	 */
	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	/**
	 * The file a show's name maps to under these paths, or null.
	 */
	public File findFile(String name)
	{
		// The first directory in list order that holds the name wins.
		for (int i = 0; i < getCount(); i++) {
			File dir = getPath(i).getDirectory();
			if (dir != null && new File(dir, name).exists())
				return new File(dir, name);
		}
		return null;
	}
}
