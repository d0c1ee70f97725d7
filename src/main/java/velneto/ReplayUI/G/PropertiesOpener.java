package velneto.ReplayUI.G;

/**
 * Handler that opens the TV guide properties (the TV Listings tab's "Properties ..." button).
 */
public interface PropertiesOpener
{
	/**
	 * PropertiesDialog.TV_GUIDE_HANDLER's implementation blocks until the modal dialog closes.
	 */
	void openProperties();
}
