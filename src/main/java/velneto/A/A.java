package velneto.A;

/**
 * Local photo cache (singleton): keeps copies of DVR photos on disk, one directory per photo
 * folder.
 */
public class A {

	/**
	 * The instance, created by the first ą() call
	 */
	private static A instance = null;

	/**
	 * Returns the instance, creating it on the first call.
	 */
	public static synchronized A ą() {
		if (instance == null)
			instance = new A();
		return instance;
	}

	private A() {
	}

	/**
	 * True when the cache holds a directory for this folder
	 */
	public boolean Ă(D dir) {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Renames the cached directory of this folder
	 */
	public boolean ā(D dir, String newName) {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Flushes the folder from the cache
	 */
	public boolean ā(D dir) {
		throw new UnsupportedOperationException("gap: photos");
	}

	/**
	 * Clears every cached photo of this manager's DVR
	 */
	public boolean ā(B manager) {
		throw new UnsupportedOperationException("gap: photos");
	}
}
