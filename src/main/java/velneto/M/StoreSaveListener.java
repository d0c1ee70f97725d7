package velneto.M;

/**
 * Store save listener. Registered with {@link PersistentStore#addSaveListener(StoreSaveListener)}; before the store is written
 * ({@link PersistentStore#notifySaveListeners()}) each listener is asked to put its state into the store.
 */
public interface StoreSaveListener
{
	/**
	 * Put this listener's state into store here; the store is written only after every listener
	 * has returned.
	 */
	void beforeSave(PersistentStore store);
}
