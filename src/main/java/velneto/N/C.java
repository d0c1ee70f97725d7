package velneto.N;

/**
 * Dispatches upcoming-TV events to the registered A listeners.
 */
public class C
{
	/**
	 * The dispatcher instance.
	 */
	public static C Ă()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Adds a listener.
	 */
	public void Ă(A listener)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
