package velneto.ReplayUI.G;

import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base class of the pages of the properties dialog. It holds only the helpers the pages share;
 * each page keeps its own build/load/validate/commit/close step names.
 */
public abstract class PropertiesPage extends JPanel
{
	/**
	 * Parses the trimmed text as an integer within [min,max].
	 * @throws InvalidPropertiesException naming fieldLabel when the text is blank, not a number or out of range
	 */
	protected int parseBoundedInt(String text, int min, int max, String fieldLabel) throws InvalidPropertiesException
	{
		int value;
		try {
			// Surrounding spaces are accepted; a null text throws NullPointerException, not this
			// exception.
			value = Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			// Unparsable text is put below min so it fails the range check with the same message.
			value = min - 1;
		}
		if (value < min || value > max)
			throw new InvalidPropertiesException("Please enter a valid number between " + min + " and " + max + " for " + fieldLabel);
		return value;
	}

	/**
	 * The window that owns the dialogs this page opens.
	 */
	protected Frame getOwnerFrame()
	{
		Frame owner = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
		// Falls back to the main frame while the page is not yet inside a window.
		return owner != null ? owner : velneto.ReplayUI.dvaMainFrame.getRootFrame();
	}
}
