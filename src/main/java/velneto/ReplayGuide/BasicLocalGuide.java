package velneto.ReplayGuide;

/**
 * The local guide as VelneTo keeps it; a new instance is an empty guide.
 */
public class BasicLocalGuide extends LocalGuide
{
	private final java.util.Vector categories = new java.util.Vector();

	/**
	 * Creates an empty local guide.
	 */
	public BasicLocalGuide()
	{
	}

	/**
	 * Adds the category at the end.
	 */
	public void addCategory(LocalCategory category)
	{
		categories.add(category);
	}

	public int getCategoryCount()
	{
		return categories.size();
	}

	/**
	 * Returns the same element as getCategoryAt. The index must be in range, or Vector throws.
	 */
	public CategoryI getCategory(int index)
	{
		return (CategoryI)categories.elementAt(index);
	}

	public CategoryI getCategoryAt(int index)
	{
		return (CategoryI)categories.elementAt(index);
	}

	/**
	 * The new channel is not added to any category.
	 */
	public LocalChannel newChannel()
	{
		return new LocalChannel();
	}
}
