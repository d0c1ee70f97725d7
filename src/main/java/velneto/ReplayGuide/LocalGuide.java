package velneto.ReplayGuide;

/**
 * A local guide: a list of categories.
 */
public abstract class LocalGuide
{
	/** Number of categories. */
	public abstract int getCategoryCount();

	/** The category at the index. */
	public abstract CategoryI getCategory(int index);

	/** The category at the index. */
	public abstract CategoryI getCategoryAt(int index);

	/** Creates a new, empty local channel. */
	public abstract LocalChannel newChannel();
}
