package velneto.O;

/**
 * Rejection of a path list change (duplicate or invalid path). The message is shown to the user.
 */
public class K extends Exception
{
	public K(String message)
	{
		super(message);
	}
}
