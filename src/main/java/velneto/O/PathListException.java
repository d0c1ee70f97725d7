package velneto.O;

/**
 * Rejection of a path list change (duplicate or invalid path). The message is shown to the user.
 */
public class PathListException extends Exception
{
	/**
	 * The message is shown to the user, and PathManager.load also writes it to the log.
	 */
	public PathListException(String message)
	{
		super(message);
	}
}
