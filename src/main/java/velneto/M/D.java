package velneto.M;

/**
 * Store save listener. Registered with {@link B#ā(D)}; before the store is written
 * ({@link B#đ()}) each listener is asked to put its state into the store.
 */
public interface D
{
	void ā(B store);
}
