package velneto.G;

import velneto.ReplayGuide.c;

/**
 * Reader of the local guide in the old (pre-V3.0) store format.
 */
public class D
{
	/**
	 * Builds the local guide from a GUIDE_DATA element, or returns null when there is none.
	 */
	public static c ā(velneto.M.E guideData)
	{
		throw new UnsupportedOperationException("gap: migration");
	}
}
