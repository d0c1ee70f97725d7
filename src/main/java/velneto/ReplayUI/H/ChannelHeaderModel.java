package velneto.ReplayUI.H;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Table model of the TV listings row header: one row per channel, showing its number and name.
 */
public class ChannelHeaderModel extends javax.swing.table.AbstractTableModel
{
	/**
	 * One 110-pixel "Channel" column, the only column of the row header.
	 */
	DefaultTableColumnModel columns = new DefaultTableColumnModel();
	velneto.TVGuide.DayListing listing = null;

	public ChannelHeaderModel()
	{
		TableColumn column = new TableColumn(0, 110);
		column.setHeaderValue("Channel");
		columns.addColumn(column);
	}

	/**
	 * The row header's column model.
	 */
	public javax.swing.table.TableColumnModel getColumnModel()
	{
		return columns;
	}

	/**
	 * The channel in a row.
	 */
	public velneto.TVGuide.GuideChannel getChannel(int row)
	{
		// Needs an installed listing; before setListing the table asks for no rows, since
		// getRowCount is 0.
		return listing.getChannel(row);
	}

	/**
	 * Installs a listing.
	 */
	public void setListing(velneto.TVGuide.DayListing listing)
	{
		this.listing = listing;
		// Makes the header table reread every row for the new listing.
		fireTableDataChanged();
	}

	public int getRowCount()
	{
		return listing == null ? 0 : listing.getRowCount();
	}

	public int getColumnCount()
	{
		return 1;
	}

	public Object getValueAt(int row, int col)
	{
		return listing.getChannel(row).toString();
	}
}
