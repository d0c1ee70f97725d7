package velneto.ReplayUI.H;

/**
 * The TV listings grid table.
 */
public class K extends javax.swing.JTable
{
	public K(d model)
	{
		super(model);
	}
}
