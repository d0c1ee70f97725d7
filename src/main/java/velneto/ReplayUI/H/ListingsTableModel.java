package velneto.ReplayUI.H;

/**
 * Table model of the TV listings grid: rows are channels, columns are time slots; a cell holds
 * the show (velneto.TVGuide.TVShow) airing in that slot, or null.
 */
public class ListingsTableModel extends javax.swing.table.AbstractTableModel
{
	ListingsColumnModel columns = new ListingsColumnModel();
	/**
	 * Stays null until setListing. getRowCount then reports 0, so no cell is ever asked for.
	 */
	velneto.TVGuide.DayListing listing = null;

	/**
	 * The grid's column model.
	 */
	public ListingsColumnModel getColumnModel()
	{
		return columns;
	}

	/**
	 * Installs a listing.
	 */
	public void setListing(velneto.TVGuide.DayListing listing)
	{
		this.listing = listing;
		fireTableDataChanged();
	}

	/**
	 * Refreshes the cells (highlight colours), keeping the selection.
	 */
	public void refreshCells()
	{
		// With no rows the range would be 0 to -1, so the event is skipped. A row update keeps the
		// table's selection, unlike fireTableDataChanged.
		if (getRowCount() > 0)
			fireTableRowsUpdated(0, getRowCount() - 1);
	}

	public int getRowCount()
	{
		return listing == null ? 0 : listing.getRowCount();
	}

	public int getColumnCount()
	{
		// The slot count is fixed and does not depend on the listing, so the columns exist even
		// before a listing is installed.
		return velneto.TVGuide.DayListing.SLOTS;
	}

	public Object getValueAt(int row, int col)
	{
		return listing.getShow(row, col);
	}
}
