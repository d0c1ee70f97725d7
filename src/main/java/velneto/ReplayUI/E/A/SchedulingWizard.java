package velneto.ReplayUI.E.A;

/**
 * The recording scheduling wizard.
 */
public class SchedulingWizard
{
	/** The wizard preferences: the store's eventScheduler/wizardPrefs element. */
	static velneto.M.StoreElement prefs = null;

	/** Loads the wizard preferences from the eventScheduler/wizardPrefs element. */
	public static void loadPreferences(velneto.M.StoreElement wizardPrefs)
	{
		// Holds the given element itself; a later load replaces it, and null clears it.
		prefs = wizardPrefs;
	}
}
