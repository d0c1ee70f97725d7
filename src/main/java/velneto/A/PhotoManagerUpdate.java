package velneto.A;

/**
 * Photo manager update sent to PhotoListener listeners. Codes: 1 dir created, 2 dir renamed, 3 dir deleted,
 * 14 photo deleted, 15 photo moved, 98 photo space became usable, 99 photo space unknown,
 * disabled or too small. The update is released after its dispatch, so listeners read it while
 * they get it.
 */
public class PhotoManagerUpdate {

	/**
	 * Code of a "photo moved" update
	 */
	static final int PHOTO_MOVED = 15;

	/**
	 * Index of the dir in the listing (sent with code 3)
	 */
	int dirIndex = -1;

	/**
	 * Storage change amount: bytes the update adds to the used space (negative when freed)
	 */
	int storageChange = 0;

	/**
	 * The manager that sends the update
	 */
	PhotoManager manager;

	/**
	 * The DVR concerned
	 */
	velneto.L.ReplayDevice dvr;

	/**
	 * The event code
	 */
	int code = 0;

	/**
	 * The dir (for a move, the new dir)
	 */
	PhotoFolder dir = null;

	/**
	 * The photo (for a move, the photo in its new dir)
	 */
	Photo photo = null;

	/**
	 * For a move: the dir the photo came from and its index there
	 */
	PhotoFolder orgDir = null;
	/**
	 * Stays -1 unless setPhotoMoved sets it, and release() does not reset it.
	 */
	int orgPhoto = -1;

	PhotoManagerUpdate(PhotoManager manager, velneto.L.ReplayDevice dvr) {
		this.manager = manager;
		this.dvr = dvr;
	}

	/**
	 * Sets the code and the dir
	 */
	public void setEvent(int event, PhotoFolder dir) {
		// Neither setEvent overload clears photo, orgDir or orgPhoto, so values from an earlier
		// event remain until they are overwritten.
		code = event;
		this.dir = dir;
	}

	/**
	 * Sets the code, the dir and the photo
	 */
	public void setEvent(int event, PhotoFolder dir, Photo photo) {
		code = event;
		this.dir = dir;
		this.photo = photo;
	}

	/**
	 * Sets a "photo moved" update
	 */
	public void setPhotoMoved(PhotoFolder orgDir, int orgPhoto, PhotoFolder newDir, Photo newPhoto) {
		// The photo passed here is the one in its new dir; orgPhoto is its index in orgDir before
		// the move.
		code = PHOTO_MOVED;
		this.orgDir = orgDir;
		this.orgPhoto = orgPhoto;
		dir = newDir;
		photo = newPhoto;
	}

	/**
	 * The event code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * The dir
	 */
	public PhotoFolder getDir() {
		return dir;
	}

	/**
	 * The photo
	 */
	public Photo getPhoto() {
		return photo;
	}

	/**
	 * Releases the update
	 */
	public void release() {
		// Only the references are cleared; code, dirIndex, storageChange and orgPhoto keep their
		// values, and the getters for dir and photo return null from here on.
		manager = null;
		dvr = null;
		dir = null;
		photo = null;
		orgDir = null;
	}
}
