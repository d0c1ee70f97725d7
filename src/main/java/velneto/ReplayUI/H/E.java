package velneto.ReplayUI.H;

/**
 * The channel details view opened from the TV listings row header.
 */
public class E
{
	X owner = null;

	public E(X owner)
	{
		this.owner = owner;
	}

	/**
	 * Shows the given channel.
	 */
	public void ā(velneto.TVGuide.J channel)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
