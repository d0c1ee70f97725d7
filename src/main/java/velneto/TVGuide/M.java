package velneto.TVGuide;

import java.io.File;

/**
 * Writes a guide's channels and shows to the TV listings file (DVA_TV.xml).
 */
public class M
{
	/**
	 * The writer instance.
	 */
	public static M ą()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Writes the guide to the listings file.
	 */
	public void ā(H guide, File file)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
