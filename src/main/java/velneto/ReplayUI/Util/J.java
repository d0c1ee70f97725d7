package velneto.ReplayUI.Util;

/**
 * Message/confirm dialog with a "don't show this again" choice remembered per key in the
 * BYPASSABLES store element.
 */
public class J
{
	java.awt.Frame owner;
	velneto.M.E bypassables;

	public J(java.awt.Frame owner, velneto.M.E bypassables)
	{
		this.owner = owner;
		this.bypassables = bypassables;
	}

	/** Sets the warning (OK only) mode. */
	public void ā(boolean warningOnly)
	{
		throw new UnsupportedOperationException("gap: start");
	}

	/** Shows the message unless bypassKey was bypassed; true to go ahead. */
	public boolean ā(String title, String message, String bypassKey)
	{
		throw new UnsupportedOperationException("gap: start");
	}
}
