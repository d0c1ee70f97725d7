package velneto.D;

import javax.swing.Icon;

/**
 * One "previously visited DVR" entry of the Manual DVR Manager (velneto.ReplayUI.R), kept in
 * the store as an element.
 */
public class Q
{
	private velneto.L.D dvr;
	private velneto.M.E node;

	/** Entry for a live DVR. */
	public Q(velneto.L.D dvr)
	{
		this.dvr = dvr;
	}

	/** Entry read from a stored element. */
	public Q(velneto.M.E node)
	{
		this.node = node;
	}

	/** The DVR's IP address. */
	public String ā()
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** The DVR's port. */
	public int Ą()
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** The live DVR held, or null. */
	public velneto.L.D Ă()
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** Sets or clears the live DVR held. */
	public void ā(velneto.L.D dvr)
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** Writes this entry into the element. */
	public void ā(velneto.M.E node)
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** The DVR's name. */
	public String ă()
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** Text shown in parentheses after the name. */
	public String Ć()
	{
		throw new UnsupportedOperationException("gap: explorer");
	}

	/** The button icon. */
	public Icon ą()
	{
		throw new UnsupportedOperationException("gap: explorer");
	}
}
