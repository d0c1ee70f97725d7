package velneto.N;

/**
 * An upcoming-TV event.
 */
public class UpcomingTvEvent
{
	int code;

	/**
	 * UpcomingTvManager creates code 4 after each recompute.
	 */
	UpcomingTvEvent(int code)
	{
		this.code = code;
	}

	/**
	 * The event code; 4 = upcoming TV recomputed.
	 */
	public int getCode()
	{
		return code;
	}
}
