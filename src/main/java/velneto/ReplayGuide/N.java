package velneto.ReplayGuide;

/**
 * A locally archived show that can be sent to a ReplayTV by IVS.
 */
public class N extends I
{
	/**
	 * The show held in an element (see I).
	 */
	public N(velneto.M.StoreElement show)
	{
		super(show);
	}
}
