package velneto.A;

/**
 * Listener for photo manager updates.
 */
public interface PhotoListener {

	/**
	 * Receives one update (see PhotoManagerUpdate for the codes)
	 */
	public void photoUpdated(PhotoManagerUpdate update);
}
