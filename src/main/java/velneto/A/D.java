package velneto.A;

import java.io.File;

/**
 * One photo folder on a DVR (a directory under /Photo).
 */
public class D {

	/**
	 * The photo manager of the folder's DVR
	 */
	B manager;

	/**
	 * The folder name
	 */
	String name;

	D(B manager, String name) {
		this.manager = manager;
		this.name = name;
	}

	/**
	 * Re-parents the folder to a new dvr object
	 */
	public void ā(velneto.L.D dvr) {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * The folder name
	 */
	public String ć() {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * The photo count; loads the photo list if needed
	 */
	public int Ă() {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * The photos
	 */
	public E[] Ċ() {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * The photo at an index
	 */
	public E ā(int idx) {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Deletes a photo (on the DVR too unless justSynching)
	 */
	public boolean ā(E photo, boolean justSynching) {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Renames the folder locally
	 */
	public void Ă(String newName) {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Sets or drops (null) the folder's cache location
	 */
	public void Ă(File cacheDir) {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Syncs the folder's photo list with the DVR
	 */
	public boolean Ć() {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Disposes the folder
	 */
	public void Ĉ() {
		throw new UnsupportedOperationException("gap: photos");
	}
}
