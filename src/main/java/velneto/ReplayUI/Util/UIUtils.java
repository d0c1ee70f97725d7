package velneto.ReplayUI.Util;

import java.awt.Component;

/**
 * Static dialog helpers: error boxes, Yes/No confirms, the EULA and the first-run path setup.
 */
public class UIUtils
{
	/** Modal error box over parent. */
	public static void showError(Component parent, String msg, String title)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Modal error or message box with no owner. */
	public static void Ă(String msg, String title)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** First-run setup when no import path is configured; false if cancelled. */
	public static boolean Ă()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Shows the EULA; true if the user agreed. */
	public static boolean ă()
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Yes/No confirm with no owner; true = yes. */
	public static boolean ă(String msg, String title)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Yes/No confirm over parent; true = yes. */
	public static boolean ă(Component parent, String msg, String title)
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
