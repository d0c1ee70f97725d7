/*
 * chooseListings builds the dialog once, loads the current zip and offsets, and fills three
 * provider boxes through findProviders. It then blocks on the modal dialog until OK or Cancel
 * hides it. onOk builds a new ListingSource from the boxes in order, skipping "(none)" and
 * refusing a missing primary, duplicates or bad offsets. The result stays null on Cancel or when
 * onOk finds the choice matches current.
 */
package velneto.ReplayUI.H;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import velneto.ReplayUI.Util.UIUtils;
import velneto.TVGuide.ListingSource;
import velneto.TVGuide.ListingsProvider;

/**
 * The "Change Zip/Provider" dialog of the TV guide properties: the providers serving a zip/postal
 * code come from the TV listings service; up to three are chosen (primary, secondary, tertiary),
 * the secondary and tertiary with a channel-number offset.
 */
public class ZipProviderDialog
{
	Frame owner = null;

	/**
	 * Built lazily by build on the first chooseListings call.
	 */
	private JDialog dialog = null;
	private JTextField zipField = new JTextField(8);
	/** the primary, secondary and tertiary choices: a provider or the "(none)" text */
	private JComboBox[] providerBoxes = { new JComboBox(), new JComboBox(), new JComboBox() };
	/** offsets of the secondary and tertiary lineups (index 0 unused) */
	private JTextField[] offsetFields = { null, new JTextField("0", 4), new JTextField("0", 4) };
	/**
	 * Set by onOk and read by chooseListings once the modal dialog returns.
	 */
	private ListingSource result = null;
	/**
	 * Set on each chooseListings call; findProviders uses it to preselect providers and onOk to
	 * detect an unchanged choice.
	 */
	private ListingSource current = null;

	public ZipProviderDialog(Frame owner)
	{
		this.owner = owner;
	}

	private void build()
	{
		dialog = new JDialog(owner, "Change Zip/Provider", true);
		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(4, 6, 4, 6);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridy = 0;
		fields.add(new JLabel("Zip/Postal Code:"), gc);
		fields.add(zipField, gc);
		JButton find = new JButton("Find Providers");
		find.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				findProviders();
			}
		});
		fields.add(find, gc);
		String[] labels = { "Primary Lineup:", "Secondary Lineup:", "Tertiary Lineup:" };
		for (int i = 0; i < 3; i++) {
			gc.gridy = i + 1;
			gc.gridx = 0;
			fields.add(new JLabel(labels[i]), gc);
			gc.gridx = 1;
			// The box spans columns 1 and 2; width and fill are reset after it so later cells do
			// not inherit them.
			gc.gridwidth = 2;
			gc.fill = GridBagConstraints.HORIZONTAL;
			fields.add(providerBoxes[i], gc);
			gc.gridwidth = 1;
			gc.fill = GridBagConstraints.NONE;
			// Only the secondary and tertiary rows get an offset field, matching the null at index
			// 0 of offsetFields.
			if (i > 0) {
				gc.gridx = 3;
				fields.add(new JLabel("Channel # offset +"), gc);
				gc.gridx = 4;
				fields.add(offsetFields[i], gc);
			}
		}

		UIUtils.okCancel(dialog, fields, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onOk();
			}
		}, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dialog.setVisible(false);
			}
		});
	}

	/**
	 * Fills the choices with the providers of the zip code, selecting the current ones.
	 */
	private void findProviders()
	{
		String zip = zipField.getText().trim();
		// A blank zip skips the service call and leaves found null, so each box holds only
		// "(none)".
		ListingsProvider[] found = zip.length() == 0 ? null : velneto.TVGuide.ListingsConnection.getInstance().fetchProviders(zip);

		for (int i = 0; i < 3; i++) {
			providerBoxes[i].removeAllItems();
			providerBoxes[i].addItem("(none)");
			for (int k = 0; found != null && k < found.length; k++) {
				providerBoxes[i].addItem(found[k]);
				// Preselects only when the zip equals current's and current has a provider at this
				// box's index with the same name; with two current providers the tertiary box
				// stays on "(none)".
				if (zip.equals(current.getZip()) && i < current.getProviderCount() && found[k].getName().equals(current.getProvider(i).getName()))
					providerBoxes[i].setSelectedItem(found[k]);
			}
		}
		// Warns only when a non-blank zip returned no providers.
		if (zip.length() > 0 && (found == null || found.length == 0))
			UIUtils.showError(dialog, "No TV listings providers were found for " + zip + " - check the code, or consult the Messages tab", "No Providers Found");
	}

	private void onOk()
	{
		String zip = zipField.getText().trim();
		// The primary box must hold a provider, not the "(none)" string.
		if (zip.length() == 0 || !(providerBoxes[0].getSelectedItem() instanceof ListingsProvider)) {
			UIUtils.showError(dialog, "You must enter a zip/postal code and choose at least the primary lineup", "No Lineup Chosen");
			return;
		}

		ListingSource chosen = new ListingSource(zip);
		// same can be true only for an unchanged zip, and stays true only while each added
		// provider matches current's provider in the same position.
		boolean same = zip.equals(current.getZip());
		for (int i = 0; i < 3; i++) {
			Object item = providerBoxes[i].getSelectedItem();
			// A "(none)" box is skipped, so later choices move up: primary A, secondary "(none)"
			// and tertiary B give B as the second provider, with the tertiary offset.
			if (!(item instanceof ListingsProvider))
				continue;
			ListingsProvider provider = (ListingsProvider) item;
			// Duplicates are found by identity; every box holds the same found objects, so picking
			// one entry in two boxes gives the same object.
			for (int k = 0; k < chosen.getProviderCount(); k++) {
				if (chosen.getProvider(k) == provider) {
					UIUtils.showError(dialog, "The lineup " + provider.getName() + " is chosen more than once", "Lineup Chosen Twice");
					return;
				}
			}
			// The primary lineup always gets offset 0.
			int offset = 0;
			if (i > 0) {
				try {
					offset = Integer.parseInt(offsetFields[i].getText().trim());
					if (offset < 0)
						throw new NumberFormatException();
				} catch (NumberFormatException e) {
					UIUtils.showError(dialog, "The channel # offset must be a number of 0 or more", "Invalid Offset");
					return;
				}
			}
			provider.setOffset(offset);
			// The provider count before addProvider is this provider's position, and the count
			// check keeps getProvider in range.
			same = same && chosen.getProviderCount() < current.getProviderCount() && provider.sameProvider(current.getProvider(chosen.getProviderCount()));
			chosen.addProvider(provider);
		}

		// unchanged: keep the current set (with its lineups)
		result = same && chosen.getProviderCount() == current.getProviderCount() ? null : chosen;
		dialog.setVisible(false);
	}

	/**
	 * Lets the user pick a zip/postal code and up to 3 providers; current is not modified.
	 * @return a new listing source, or null on cancel
	 */
	public velneto.TVGuide.ListingSource chooseListings(velneto.TVGuide.ListingSource current)
	{
		if (dialog == null)
			build();
		this.current = current;
		result = null;
		// A null current zip is shown as an empty field.
		zipField.setText(current.getZip() == null ? "" : current.getZip());
		// Loads the offsets of current's second and third providers; a missing provider leaves
		// "0".
		for (int i = 1; i < 3; i++)
			offsetFields[i].setText(i < current.getProviderCount() ? String.valueOf(current.getProvider(i).getOffset()) : "0");
		// Queries the service on every open with the current zip to fill and preselect the boxes.
		findProviders();
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		// Reached only after OK or Cancel hides the modal dialog.
		return result;
	}
}
