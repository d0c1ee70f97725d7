package velneto.H;

/**
 * A background task queued on the task manager E.
 */
public interface J
{
	/** The device the task works on. */
	velneto.L.D ă();

	/** The task's display name. */
	String Ă();

	/** Runs the task. */
	void ā();
}
