package velneto.O;

import java.io.File;
import java.util.Vector;

/**
 * Ordered, named list of path entries (directories). The list itself is the lock for changes.
 */
public class G
{
	/** list name */
	protected String ą;
	/** the entries, in order */
	protected Vector ć;
	/** changed since loaded (needs saving) */
	boolean dirty = false;

	/**
	 * An empty, unnamed list; registers nowhere.
	 */
	public G()
	{
		ć = new Vector();
	}

	/**
	 * The list name.
	 */
	public String Ă()
	{
		return ą;
	}

	/**
	 * Number of entries.
	 */
	public int ć()
	{
		return ć.size();
	}

	/**
	 * Entry at index i.
	 */
	public E ă(int i)
	{
		return (E)ć.elementAt(i);
	}

	/**
	 * Snapshot of the entries.
	 */
	public E[] Ć()
	{
		synchronized (this) {
			E[] all = new E[ć.size()];
			ć.copyInto(all);
			return all;
		}
	}

	/**
	 * The lock object of the list.
	 */
	public Object ċ()
	{
		return this;
	}

	/**
	 * Appends an entry and makes this list its owner.
	 * @throws K for a duplicate or invalid path
	 */
	public void ā(E e) throws K
	{
		if (e.Ą() == null)
			throw new K("No directory given for the path");
		synchronized (this) {
			for (int i = 0; i < ć.size(); i++) {
				if (ă(i).Ą() != null && ă(i).Ą().getAbsolutePath().equalsIgnoreCase(e.Ą().getAbsolutePath()))
					throw new K("The path " + e.Ą().getAbsolutePath() + " is already in the list");
			}
			ć.add(e);
			e.ā(this);
		}
	}

	/**
	 * Appends an entry at the end; b: mount it too.
	 * @throws K for a duplicate or invalid path
	 */
	public void ā(E e, boolean b) throws K
	{
		ā(e);
		if (b)
			e.Ĉ();
	}

	/**
	 * Moves an entry already in the list to index.
	 */
	public void ā(E e, int index)
	{
		synchronized (this) {
			if (ć.remove(e))
				ć.insertElementAt(e, index);
		}
	}

	/**
	 * Removes the entry at index i.
	 */
	public void ā(int i)
	{
		ć.removeElementAt(i);
	}

	/**
	 * Removes the entry.
	 */
	public void ă(E e)
	{
		int i = Ă(e);
		if (i != -1)
			ć.removeElementAt(i);
	}

	/**
	 * Index of the entry (identity), or -1.
	 */
	public int Ă(E e)
	{
		for (int i = 0; i < ć.size(); i++) {
			if (ć.elementAt(i) == e)
				return i;
		}
		return -1;
	}

	/**
	 * Sets the changed (needs saving) flag.
	 */
	public void Ă(boolean dirty)
	{
		this.dirty = dirty;
	}

	/**
	 * The file a show's name maps to under these paths, or null.
	 */
	public File ą(String name)
	{
		for (int i = 0; i < ć(); i++) {
			File dir = ă(i).Ą();
			if (dir != null && new File(dir, name).exists())
				return new File(dir, name);
		}
		return null;
	}
}
