package velneto.ReplayUI.H;

/**
 * Table model of the TV listings grid: rows are channels, columns are time slots.
 */
public class d extends javax.swing.table.AbstractTableModel
{
	/**
	 * The grid's column model.
	 */
	public b Ă()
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

	/**
	 * Refreshes the cells (highlight colours).
	 */
	public void ă()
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
