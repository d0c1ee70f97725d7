package velneto.N;

/**
 * Listener for upcoming-TV events.
 */
public interface A
{
	void ā(B evt);
}
