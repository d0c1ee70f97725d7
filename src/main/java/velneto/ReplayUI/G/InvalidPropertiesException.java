package velneto.ReplayUI.G;

/**
 * Validation failure of a properties page. The message is shown to the user as is.
 */
public class InvalidPropertiesException extends Exception
{
	/**
	 * Pages word the message for the user; PropertiesDialog shows it unchanged in an error box.
	 */
	public InvalidPropertiesException(String message)
	{
		super(message);
	}
}
