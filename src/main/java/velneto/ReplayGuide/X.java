package velneto.ReplayGuide;

/**
 * The local guide as VelneTo keeps it; a new instance is an empty guide.
 */
public class X extends c
{
	private final java.util.Vector categories = new java.util.Vector();

	/**
	 * Creates an empty local guide.
	 */
	public X()
	{
	}

	/**
	 * Adds the category at the end.
	 */
	public void addCategory(m category)
	{
		categories.add(category);
	}

	public int Ĉ()
	{
		return categories.size();
	}

	public CategoryI ă(int index)
	{
		return (CategoryI)categories.elementAt(index);
	}

	public CategoryI Ă(int index)
	{
		return (CategoryI)categories.elementAt(index);
	}

	public O đ()
	{
		return new O();
	}
}
