/*
 * Shows a modal table of every channel across the listing source's providers, with only the
 * Include checkbox editable. The channels vector is filled in the same order as the table rows, so
 * row n maps to channels.get(n). OK writes each box back as that channel's excluded flag, and
 * Cancel leaves every channel as it was.
 */
package velneto.ReplayUI.H;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Channel add/remove editor of the TV guide properties: one row per channel of every lineup, its
 * "Include" box cleared for the channels to exclude (hide).
 */
public class ChannelEditor
{
	Frame owner = null;

	public ChannelEditor(Frame owner)
	{
		this.owner = owner;
	}

	/**
	 * Edits the channels of the listing source in place.
	 */
	public void editChannels(velneto.TVGuide.ListingSource listings)
	{
		final JDialog dialog = new JDialog(owner, "Add/Remove Channels", true);
		final Vector channels = new Vector();
		final DefaultTableModel model = new DefaultTableModel(new Object[] { "Include", "Channel", "Lineup" }, 0) {
			public Class getColumnClass(int col)
			{
				// Declaring Boolean makes the Include column render and edit as a checkbox.
				return col == 0 ? Boolean.class : String.class;
			}

			public boolean isCellEditable(int row, int col)
			{
				return col == 0;
			}
		};

		for (int i = 0; i < listings.getProviderCount(); i++) {
			velneto.TVGuide.GuideChannel[] lineup = listings.getProvider(i).getChannels();
			// A provider whose channel list is null adds no rows.
			for (int k = 0; lineup != null && k < lineup.length; k++) {
				channels.add(lineup[k]);
				model.addRow(new Object[] { Boolean.valueOf(!lineup[k].isExcluded()), lineup[k].toString(), listings.getProvider(i).getName() });
			}
		}

		final JTable table = new JTable(model);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(420, 320));

		velneto.ReplayUI.Util.UIUtils.okCancel(dialog, scroll, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Commits a checkbox still being edited, so its new value is in the model before
				// the rows are read.
				if (table.isEditing())
					table.getCellEditor().stopCellEditing();
				for (int row = 0; row < channels.size(); row++)
					((velneto.TVGuide.GuideChannel) channels.get(row)).setExcluded(!((Boolean) model.getValueAt(row, 0)).booleanValue());
				dialog.setVisible(false);
			}
		}, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dialog.setVisible(false);
			}
		});
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		// The modal setVisible blocks until OK or Cancel hides the dialog; a new dialog is built
		// on every call, so it is disposed here.
		dialog.dispose();
	}
}
