package velneto.A;

/**
 * Photo manager update sent to C listeners. Codes: 1 dir created, 2 dir renamed, 3 dir deleted,
 * 14 photo deleted, 98 photo space became usable, 99 photo space unknown, disabled or too small.
 */
public class F {

	/**
	 * Index of the dir in the listing (sent with code 3)
	 */
	int Č = -1;

	/**
	 * Storage change amount
	 */
	int ċ = 0;

	/**
	 * The manager that sends the update
	 */
	B manager;

	/**
	 * The DVR concerned
	 */
	velneto.L.D dvr;

	F(B manager, velneto.L.D dvr) {
		this.manager = manager;
		this.dvr = dvr;
	}

	/**
	 * Sets the code and the dir
	 */
	public void ā(int event, D dir) {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Sets the code, the dir and the photo
	 */
	public void ā(int event, D dir, E photo) {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Sets a "photo moved" update
	 */
	public void ā(D orgDir, int orgPhoto, D newDir, E newPhoto) {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * The event code
	 */
	public int Č() {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * The dir
	 */
	public D ć() {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * The photo
	 */
	public E Ă() {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Releases the update
	 */
	public void ĉ() {
		throw new UnsupportedOperationException("gap: photos");
	}
}
