package velneto.N;

/**
 * An upcoming-TV event.
 */
public class B
{
	/**
	 * The event code; 4 = upcoming TV recomputed.
	 */
	public int Ă()
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
