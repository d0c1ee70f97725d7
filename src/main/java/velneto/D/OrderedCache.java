package velneto.D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread-safe key/value cache that keeps insertion order. Enumerations are taken over a
 * snapshot, so entries may be removed while one is in use.
 */
public class OrderedCache
{
	/**
	 * Insertion order: putting an existing key again replaces the value but keeps the entry's
	 * position.
	 */
	private final Map<Object, Object> map = new LinkedHashMap<Object, Object>();

	/** The value for key, or null. */
	public synchronized Object get(Object key)
	{
		return map.get(key);
	}

	/** Puts a value (replacing any value for the key). */
	public synchronized void put(Object key, Object value)
	{
		map.put(key, value);
	}

	/** Removes every entry that holds this value (compared by identity). */
	public synchronized void removeValue(Object value)
	{
		for (Iterator<Object> i = map.values().iterator(); i.hasNext();) {
			// Compared with ==, so an equal but different object is kept.
			if (i.next() == value) i.remove();
		}
	}

	/** Removes the key's entry; returns the removed value, or null. */
	public synchronized Object remove(Object key)
	{
		return map.remove(key);
	}

	/** Number of entries. */
	public synchronized int size()
	{
		return map.size();
	}

	/** The value at an index, in insertion order; null when out of range. */
	public synchronized Object getAt(int index)
	{
		if (index < 0 || index >= map.size()) return null;
		Iterator<Object> i = map.values().iterator();
		// Walks from the start, so the cost grows with the index.
		for (int n = 0; n < index; n++) i.next();
		return i.next();
	}

	/** The values, in insertion order, as they are now. */
	public synchronized Enumeration elements()
	{
		// The values are copied under the lock; later changes do not reach the enumeration.
		return Collections.enumeration(new ArrayList<Object>(map.values()));
	}
}
