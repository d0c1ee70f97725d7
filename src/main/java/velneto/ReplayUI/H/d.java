package velneto.ReplayUI.H;

/**
 * Table model of the TV listings grid: rows are channels, columns are time slots; a cell holds
 * the show (velneto.TVGuide.I) airing in that slot, or null.
 */
public class d extends javax.swing.table.AbstractTableModel
{
	b columns = new b();
	velneto.TVGuide.P listing = null;

	/**
	 * The grid's column model.
	 */
	public b Ă()
	{
		return columns;
	}

	/**
	 * Installs a listing.
	 */
	public void ā(velneto.TVGuide.P listing)
	{
		this.listing = listing;
		fireTableDataChanged();
	}

	/**
	 * Refreshes the cells (highlight colours), keeping the selection.
	 */
	public void ă()
	{
		if (getRowCount() > 0)
			fireTableRowsUpdated(0, getRowCount() - 1);
	}

	public int getRowCount()
	{
		return listing == null ? 0 : listing.ć();
	}

	public int getColumnCount()
	{
		return velneto.TVGuide.P.SLOTS;
	}

	public Object getValueAt(int row, int col)
	{
		return listing.ă(row, col);
	}
}
