package velneto.N;

/**
 * The upcoming-TV manager: works out upcoming recordings and conflicts from the DVRs and the TV
 * guide, in nestable update batches.
 */
public class D
{
	private static D instance = null;

	/** Open update batches. */
	private int depth = 0;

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
	public synchronized void Ʀ()
	{
		depth++;
	}

	/**
	 * Ends an update batch. The outermost end recomputes upcoming TV and sends a code-4 B event
	 * to the C listeners.
	 */
	public void ƨ()
	{
		synchronized (this) {
			if (--depth > 0)
				return;
		}
		recomputeAndNotify();
	}

	/**
	 * Requests a refresh of the upcoming TV; inside a batch it is left to the batch's end.
	 */
	public void Ƨ()
	{
		synchronized (this) {
			if (depth > 0)
				return;
		}
		recomputeAndNotify();
	}

	void recomputeAndNotify()
	{
		recompute();
		C.Ă().fire(new B(4));
	}

	/**
	 * Marks the listed shows from the current guide of every unit included in upcoming TV; a unit
	 * whose guide has not been read adds nothing.
	 */
	synchronized void recompute()
	{
		for (int i = 0, count = velneto.L.D.getDeviceCount(); i < count; i++) {
			velneto.L.D dev = velneto.L.D.getDeviceAt(i);
			velneto.L.G client = velneto.L.G.find(dev);
			velneto.ReplayGuide.R unitGuide = client == null ? null : client.currentGuide();

			if (dev.isIncludeInUpcomingTv() && unitGuide != null)
				markFromUnitGuide(dev, unitGuide);
		}
	}

	/**
	 * Marks the listed shows that the unit records, has recorded or cannot record (conflicts).
	 */
	void markFromUnitGuide(velneto.L.D dev, velneto.ReplayGuide.R unitGuide)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
