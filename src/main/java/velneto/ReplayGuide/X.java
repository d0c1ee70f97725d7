package velneto.ReplayGuide;

/**
 * The local guide as VelneTo keeps it; a new instance is an empty guide.
 */
public class X extends c
{
	/**
	 * Creates an empty local guide.
	 */
	public X()
	{
	}

	public int Ĉ()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public CategoryI ă(int index)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public CategoryI Ă(int index)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	public O đ()
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
