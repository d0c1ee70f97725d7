package velneto.ReplayUI.H;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import velneto.TVGuide.TVShow;
import velneto.TVGuide.DayListing;

/**
 * Column model of the TV listings grid: one column per time slot of the day (velneto.TVGuide.DayListing),
 * headed by the slot's start time, all drawn by one CellRenderer.
 */
public class ListingsColumnModel extends javax.swing.table.DefaultTableColumnModel
{
	/** Width of one time slot in pixels. */
	static final int SLOT_WIDTH = 120;

	/**
	 * The cell renderer of the grid, which draws full or compact cells. A show's cell has the
	 * highlight colour of its recording state: conflicting, recording (the colour of the unit that
	 * records it), already recorded or recording at another time.
	 */
	public static class CellRenderer extends DefaultTableCellRenderer
	{
		/** Background of a show that is not highlighted. */
		static final Color SHOW_COLOR = new Color(245, 236, 214);

		/**
		 * Compact (one line per cell) until setCompact(false).
		 */
		boolean compact = true;

		/**
		 * Switches compact drawing on or off (compact by default).
		 */
		public void setCompact(boolean compact)
		{
			this.compact = compact;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			// Passes an empty value so the base class shows no text for the show object; the text
			// is set below.
			super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, col);
			TVShow show = (TVShow) value;

			// An empty slot uses the table's own background.
			if (show == null) {
				setBackground(table.getBackground());
				return this;
			}

			// a show still airing from the slot before is marked as continued
			String title = (col > 0 && table.getValueAt(row, col - 1) == show ? "... " : "") + show.getTitle();
			// Two lines only when not compact and an episode exists, matching the 34-pixel row
			// height.
			if (compact || show.getEpisode().length() == 0)
				setText(title);
			else
				setText("<html>" + escape(title) + "<br><i>" + escape(show.getEpisode()) + "</i></html>");

			// Selected cells keep the table's selection colours.
			if (!isSelected) {
				Color highlight = highlight(show);
				setBackground(highlight != null ? highlight : SHOW_COLOR);
				setForeground(Color.BLACK);
			}
			return this;
		}

		static String escape(String text)
		{
			// & must be replaced first, or the &lt; just written would be escaped again.
			return text.replace("&", "&amp;").replace("<", "&lt;");
		}
	}

	/**
	 * The colour a show is highlighted in for its recording state, or null when it has none.
	 */
	static Color highlight(TVShow show)
	{
		velneto.TVGuide.TVGuideManager guide = velneto.TVGuide.TVGuideManager.getInstance();
		int state = show.getState();

		// Checked in priority order: conflict, then recording, then recorded, then another time.
		if ((state & TVShow.CONFLICT) != 0)
			return guide.getConflictsColor().getColor();
		// A recording show without a recorder falls through to the later states.
		if ((state & TVShow.RECORDING) != 0 && show.getRecorder() != null)
			return show.getRecorder().getHighlightColor().getColor();
		if ((state & TVShow.RECORDED) != 0)
			return guide.getAlreadyRecordedColor().getColor();
		if ((state & TVShow.OTHER_TIME) != 0)
			return guide.getRecordsAtAnotherTimeColor().getColor();
		return null;
	}

	CellRenderer renderer = new CellRenderer();

	/**
	 * The columns of a day, one per time slot.
	 */
	ListingsColumnModel()
	{
		SimpleDateFormat slotFormat = new SimpleDateFormat("h:mm a");
		Calendar time = Calendar.getInstance();
		// Headers start at midnight today; e.g. 30-minute slots give 12:00 AM, 12:30 AM, 1:00 AM.
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 0);

		for (int slot = 0; slot < DayListing.SLOTS; slot++) {
			// Model index equals the slot, so column k shows the listing's slot k; no cell editor
			// is set.
			TableColumn column = new TableColumn(slot, SLOT_WIDTH, renderer, null);
			// Keeps every slot at least 120 pixels wide so its time header stays readable.
			column.setMinWidth(SLOT_WIDTH);
			column.setHeaderValue(slotFormat.format(time.getTime()));
			addColumn(column);
			time.add(Calendar.MINUTE, DayListing.SLOT_MINUTES);
		}
	}

	/**
	 * Minimum column width in pixels (one time slot).
	 */
	public int getSlotWidth()
	{
		return SLOT_WIDTH;
	}

	/**
	 * Row height in pixels: one line when compact, two otherwise.
	 */
	public int getRowHeight()
	{
		// Must follow the renderer's line count: title alone, or title plus episode.
		return renderer.compact ? 18 : 34;
	}

	/**
	 * The grid's cell renderer.
	 */
	public CellRenderer getCellRenderer()
	{
		return renderer;
	}
}
