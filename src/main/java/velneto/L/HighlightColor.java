package velneto.L;

import java.awt.Color;

/**
 * One highlight colour choice (an entry of ReplayDevice.getColors()).
 */
public class HighlightColor
{
	String displayName;
	String name;
	String rgbHex;

	HighlightColor( String displayName, String name, String rgbHex )
	{
		this.displayName = displayName;
		this.name = name;
		this.rgbHex = rgbHex;
	}

	/**
	 * The colour built from the hex RGB value
	 */
	public Color getColor()
	{
		// rgbHex is read as a hex RGB value. Example: "FF8000" gives red 255, green 128, blue 0.
		// This Color constructor ignores bits above 24, and non-hex text throws
		// NumberFormatException.
		return new Color( Integer.parseInt( rgbHex, 16 ) );
	}

	/**
	 * The name shown in colour choosers and stored in the settings
	 */
	public String getDisplayName()
	{
		return displayName;
	}
}
