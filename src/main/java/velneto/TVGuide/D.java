package velneto.TVGuide;

import java.io.File;

/**
 * Reads the TV listings file (DVA_TV.xml) into a guide.
 */
public class D
{
	/**
	 * The reader instance.
	 */
	public static D ā()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Loads the listings file into the guide.
	 */
	public void ā(H guide, File file)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
