package velneto.ReplayUI;

import javax.swing.JDialog;

/**
 * Modal "please wait" gauge dialog shown while a DVR is being opened or refreshed in the
 * background. ā(..) blocks until a worker thread calls Ă().
 */
public class B_2 extends JDialog
{
	public B_2(java.awt.Dialog owner)
	{
		super(owner, true);
	}

	/** Shows the gauge modally for a connection to host:port; returns once Ă() is called. */
	public void ā(String host, int port)
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** Shows the gauge modally while an existing DVR is refreshed; returns once Ă() is called. */
	public void ā(velneto.L.D dvr)
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** Closes the gauge; may be called from a worker thread. */
	public void Ă()
	{
		throw new UnsupportedOperationException("gap: explorer");
	}
}
