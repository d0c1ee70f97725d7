package velneto.N;

/**
 * An upcoming-TV event.
 */
public class B
{
	int code;

	B(int code)
	{
		this.code = code;
	}

	/**
	 * The event code; 4 = upcoming TV recomputed.
	 */
	public int Ă()
	{
		return code;
	}
}
