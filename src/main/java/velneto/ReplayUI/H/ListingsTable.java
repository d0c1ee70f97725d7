package velneto.ReplayUI.H;

/**
 * The TV listings grid table.
 */
public class ListingsTable extends javax.swing.JTable
{
	public ListingsTable(ListingsTableModel model)
	{
		// JTable builds columns from the model here. The panel later turns auto-creation off and
		// installs the model's own column model.
		super(model);
	}
}
