package velneto.TVGuide;

/**
 * Failure of a TV listings update: thrown by the listings connection, a provider refresh or the
 * guide update itself, and aborts the update.
 */
public class GuideUpdateException extends Exception
{
	/**
	 * The underlying failure is kept as the cause.
	 */
	public GuideUpdateException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
