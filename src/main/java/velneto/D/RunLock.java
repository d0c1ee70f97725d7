package velneto.D;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import velneto.Logger.Log;

/**
 * The run lock: a file (_velneto_.run in the store directory) held locked while VelneTo runs,
 * so a second instance using the same store directory can tell that one is running.
 * Releasing the lock deletes the file; a file left behind means a run that did not shut down.
 */
public class RunLock
{
	private final File file;
	private RandomAccessFile raf = null;
	private FileLock lock = null;

	public RunLock(File file)
	{
		this.file = file;
	}

	/**
	 * Creates the file (and its directory) and locks it. False when another live process (or
	 * this one) holds the lock, or when the file cannot be created or locked.
	 */
	public synchronized boolean acquire()
	{
		// Holding the lock already counts as success.
		if (lock != null) return true;
		try {
			File dir = file.getAbsoluteFile().getParentFile();
			// A failed mkdirs shows up as the IOException from opening the file.
			if (dir != null && !dir.isDirectory()) dir.mkdirs();
			raf = new RandomAccessFile(file, "rw");
			// tryLock returns null when another process holds the lock, and throws
			// OverlappingFileLockException when this JVM already does.
			lock = raf.getChannel().tryLock();
		} catch (OverlappingFileLockException e) {
			lock = null;
		} catch (IOException e) {
			Log.error("RUNLOCK:: Unable to create or lock " + file + " -- " + e.getMessage());
			lock = null;
		}
		if (lock == null) {
			// The file is closed but not deleted, since it belongs to the holder of the lock.
			closeQuietly();
			return false;
		}
		return true;
	}

	/** Releases the lock and deletes the file. Does nothing when the lock is not held. */
	public synchronized void release()
	{
		if (lock == null) return;
		try {
			lock.release();
		} catch (IOException e) {
			Log.error("RUNLOCK:: Unable to release " + file + " -- " + e.getMessage());
		}
		lock = null;
		// The file is closed before deletion; some platforms cannot delete an open file.
		closeQuietly();
		// A failed delete is only an error if the file is still there.
		if (!file.delete() && file.exists())
			Log.error("RUNLOCK:: Unable to delete " + file);
	}

	private void closeQuietly()
	{
		try {
			if (raf != null) raf.close();
		} catch (IOException e) {
			// nothing more to release
		}
		raf = null;
	}
}
