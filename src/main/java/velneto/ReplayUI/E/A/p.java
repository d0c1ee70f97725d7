package velneto.ReplayUI.E.A;

/**
 * The recording scheduling wizard.
 */
public class p
{
	/** Loads the wizard preferences from the eventScheduler/wizardPrefs element. */
	public static void ā(velneto.M.E wizardPrefs)
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
