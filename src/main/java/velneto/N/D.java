package velneto.N;

/**
 * The upcoming-TV manager: works out upcoming recordings and conflicts from the DVRs and the TV
 * guide, in nestable update batches.
 */
public class D
{
	private static D instance = null;

	/**
	 * The manager singleton, created on first use (at program start).
	 */
	public static synchronized D Ʃ()
	{
		if (instance == null)
			instance = new D();

		return instance;
	}

	/**
	 * Begins an update batch; batches nest.
	 */
	public void Ʀ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Ends an update batch. The outermost end recomputes upcoming TV and sends a code-4 B event
	 * to the C listeners.
	 */
	public void ƨ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Requests a refresh of the upcoming TV.
	 */
	public void Ƨ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
