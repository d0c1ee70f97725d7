package velneto.A;

import java.io.File;

/**
 * One photo in a photo folder.
 */
public class Photo {

	/**
	 * The folder holding the photo
	 */
	PhotoFolder dir;

	/**
	 * The photo (file) name
	 */
	String name;

	/**
	 * Size in bytes, as the DVR reports it
	 */
	long size;

	/**
	 * The cached copy, null when there is none
	 */
	File file = null;

	Photo(PhotoFolder dir, String name, long size) {
		this.dir = dir;
		this.name = name;
		// The size is replaced by the DVR's figure on every folder sync.
		this.size = size;
	}

	/**
	 * The photo name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Disposes the photo
	 */
	public void dispose() {
		dir = null;
		// Only the references are cleared. The cached file on disk stays.
		file = null;
	}
}
