package velneto.ReplayUI.G;

/**
 * Validation failure of a properties page. The message is shown to the user as is.
 */
public class M extends Exception
{
	public M(String message)
	{
		super(message);
	}
}
