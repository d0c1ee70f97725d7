package velneto.A;

/**
 * One photo in a photo folder.
 */
public class E {

	/**
	 * The photo name
	 */
	public String ć() {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Disposes the photo
	 */
	public void ċ() {
		throw new UnsupportedOperationException("gap: photos");
	}
}
