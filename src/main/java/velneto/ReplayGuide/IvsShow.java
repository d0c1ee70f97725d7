package velneto.ReplayGuide;

/**
 * A locally archived show that can be sent to a ReplayTV by IVS.
 */
public class IvsShow extends LocalShow
{
	/**
	 * The show held in an element (see LocalShow).
	 */
	public IvsShow(velneto.M.StoreElement show)
	{
		// Takes every show value as LocalShow does; saved starts out false.
		super(show);
	}
}
