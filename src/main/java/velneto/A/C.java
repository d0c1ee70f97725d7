package velneto.A;

/**
 * Listener for photo manager updates.
 */
public interface C {

	/**
	 * Receives one update (see F for the codes)
	 */
	public void ā(F update);
}
