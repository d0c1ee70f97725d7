package velneto.ReplayUI.H;

import java.awt.Frame;

/**
 * The "Change Zip/Provider" dialog of the TV guide properties.
 */
public class A
{
	Frame owner = null;

	public A(Frame owner)
	{
		this.owner = owner;
	}

	/**
	 * Lets the user pick a zip/postal code and up to 3 providers; current is not modified.
	 * @return a new listing source, or null on cancel
	 */
	public velneto.TVGuide.L ā(velneto.TVGuide.L current)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
