package velneto.ReplayGuide;

/**
 * A local guide: a list of categories.
 */
public abstract class c
{
	/** Number of categories. */
	public abstract int Ĉ();

	/** The category at the index. */
	public abstract CategoryI ă(int index);

	/** The category at the index. */
	public abstract CategoryI Ă(int index);

	/** Creates a new, empty local channel. */
	public abstract O đ();
}
