package velneto.ReplayUI.H;

/**
 * Table model of the TV listings row header: one row per channel.
 */
public class S extends javax.swing.table.AbstractTableModel
{
	/**
	 * The row header's column model.
	 */
	public javax.swing.table.TableColumnModel ā()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The channel in a row.
	 */
	public velneto.TVGuide.J ā(int row)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Installs a listing.
	 */
	public void ā(velneto.TVGuide.P listing)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	public int getRowCount()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	public int getColumnCount()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	public Object getValueAt(int row, int col)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
