package velneto.ReplayUI.H;

/**
 * Column model of the TV listings grid: one column per time slot.
 */
public class b extends javax.swing.table.DefaultTableColumnModel
{
	/**
	 * The cell renderer of the grid, which draws full or compact cells.
	 */
	public static class CellRenderer
	{
		/**
		 * Switches compact drawing on or off (compact by default).
		 */
		public void ā(boolean compact)
		{
			throw new UnsupportedOperationException("gap: listings");
		}
	}

	/**
	 * Minimum column width in pixels (one time slot).
	 */
	public int ā()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * Row height in pixels.
	 */
	public int ă()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/**
	 * The grid's cell renderer.
	 */
	public CellRenderer Ă()
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
