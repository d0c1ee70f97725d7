package velneto.TVGuide;

/**
 * Failure of a TV listings update: thrown by the listings connection, a provider refresh or the
 * guide update itself, and aborts the update.
 */
public class A extends Exception
{
	public A(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
