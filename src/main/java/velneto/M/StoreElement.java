package velneto.M;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One element of the persistent store (VelneTo.xml): named child elements and named values.
 * In the file an element is {@code <element name="...">} and a value is
 * {@code <value name="...">text</value>}; numbers and booleans are kept as their text.
 * All access is synchronized on the owning store, and every change marks the store modified
 * (it is then written at the next save, or by the background writer after its next wake-up).
 */
public class StoreElement
{
	static final String ELEMENT_TAG = "element";
	static final String VALUE_TAG = "value";
	static final String NAME_ATTR = "name";

	private final PersistentStore store;
	/**
	 * The element stays a live node of the document. After it is removed from its parent, this
	 * object still changes the detached node and marks the store modified, but those changes are
	 * never written.
	 */
	private final Element element;

	StoreElement(PersistentStore store, Element element)
	{
		this.store = store;
		this.element = element;
	}

	/** This element's name. */
	public String getName()
	{
		return element.getAttribute(NAME_ATTR);
	}

	/** The named child element, created when absent. */
	public StoreElement getChild(String name)
	{
		synchronized (store) {
			Element child = find(element, ELEMENT_TAG, name);
			if (child == null) {
				child = element.getOwnerDocument().createElement(ELEMENT_TAG);
				child.setAttribute(NAME_ATTR, name);
				element.appendChild(child);
				store.modified = true;
			}
			return new StoreElement(store, child);
		}
	}

	/** Number of child elements. */
	public int getChildCount()
	{
		synchronized (store) {
			int count = 0;
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (isTag(n, ELEMENT_TAG)) count++;
			}
			return count;
		}
	}

	/** The i-th child element, or null when there are not that many. */
	public StoreElement getChildAt(int i)
	{
		synchronized (store) {
			int count = 0;
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				// The count is compared before it is incremented, so i = 0 gives the first child.
				// A negative i never matches and gives null.
				if (isTag(n, ELEMENT_TAG) && count++ == i) return new StoreElement(store, (Element)n);
			}
			return null;
		}
	}

	/** Removes the named child element, if present. */
	public void removeChild(String name)
	{
		synchronized (store) {
			Element child = find(element, ELEMENT_TAG, name);
			if (child != null) {
				element.removeChild(child);
				store.modified = true;
			}
		}
	}

	/** Removes every child element (values are kept). */
	public void removeChildren()
	{
		synchronized (store) {
			Node n = element.getFirstChild();
			boolean removed = false;
			while (n != null) {
				// The next sibling is taken before the removal, because removeChild() detaches n
				// from its siblings.
				Node next = n.getNextSibling();
				if (isTag(n, ELEMENT_TAG)) {
					element.removeChild(n);
					removed = true;
				}
				n = next;
			}
			if (removed) store.modified = true;
		}
	}

	/** Removes the named value, if present. */
	public void removeValue(String key)
	{
		synchronized (store) {
			Element value = find(element, VALUE_TAG, key);
			if (value != null) {
				element.removeChild(value);
				store.modified = true;
			}
		}
	}

	/** String value, or "" when absent. */
	public String getString(String key)
	{
		return getString(key, "");
	}

	/** String value, or dflt when absent. */
	public String getString(String key, String dflt)
	{
		String v = get(key);
		// An empty stored value also gives "", the same as an absent one.
		return v == null ? dflt : v;
	}

	/** Sets a string value; null removes it. */
	public void setString(String key, String v)
	{
		if (v == null)
			removeValue(key);
		else
			put(key, v);
	}

	/** int value, or 0 when absent or not a number. */
	public int getInt(String key)
	{
		return getInt(key, 0);
	}

	/** int value, or dflt when absent or not a number. */
	public int getInt(String key, int dflt)
	{
		String v = get(key);
		if (v == null) return dflt;
		try {
			// " 42 " gives 42. "4.5", or a number outside the int range, gives dflt.
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Sets an int value. */
	public void setInt(String key, int v)
	{
		put(key, String.valueOf(v));
	}

	/** boolean value, or false when absent. */
	public boolean getBoolean(String key)
	{
		return getBoolean(key, false);
	}

	/** boolean value ("true" or "false"), or dflt when absent or neither. */
	public boolean getBoolean(String key, boolean dflt)
	{
		String v = get(key);
		if (v == null) return dflt;
		v = v.trim();
		// The match ignores case, so "TRUE" counts as true. "yes" or "1" gives dflt.
		if (v.equalsIgnoreCase("true")) return true;
		if (v.equalsIgnoreCase("false")) return false;
		return dflt;
	}

	/** Sets a boolean value. */
	public void setBoolean(String key, boolean v)
	{
		put(key, String.valueOf(v));
	}

	private String get(String key)
	{
		synchronized (store) {
			Element value = find(element, VALUE_TAG, key);
			// getTextContent() joins the text of all descendants of the value element.
			return value == null ? null : value.getTextContent();
		}
	}

	/** Writing the value it already holds does not mark the store modified. */
	private void put(String key, String text)
	{
		synchronized (store) {
			Element value = find(element, VALUE_TAG, key);
			if (value == null) {
				value = element.getOwnerDocument().createElement(VALUE_TAG);
				value.setAttribute(NAME_ATTR, key);
				element.appendChild(value);
			} else if (text.equals(value.getTextContent())) {
				return;
			}
			// setTextContent() replaces every child of the value with a single text node.
			value.setTextContent(text);
			store.modified = true;
		}
	}

	static boolean isTag(Node n, String tag)
	{
		return n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName());
	}

	/** The first child of parent with the given tag and name, or null. */
	static Element find(Element parent, String tag, String name)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// The first match wins. If the file holds two values with the same name, removeValue()
			// drops only the first, and the second then becomes visible.
			if (isTag(n, tag) && name.equals(((Element)n).getAttribute(NAME_ATTR))) return (Element)n;
		}
		return null;
	}
}
