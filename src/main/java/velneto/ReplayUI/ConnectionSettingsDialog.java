/*
 * Shows and saves per-unit connection settings for one ReplayDevice in a Swing dialog that can be
 * modal. A caller constructs the dialog, which builds every widget in initComponents and installs
 * ChoiceRenderer on the highlight colour combo. The caller must then call setHost before
 * showSettings. showSettings copies the unit's current values and the DownloadManager limits into
 * the widgets, enables only the fields that apply to that unit, and shows the dialog. On Save,
 * saveSettings checks every enabled field through parseBounded before writing anything back, so a
 * rejected value leaves the unit untouched and the dialog open. Cancel or closing the window only
 * hides and disposes it.
 */
package velneto.ReplayUI;

import velneto.L.ReplayDevice;
import velneto.L.HighlightColor;
import velneto.L.ReplayClient;
import velneto.ReplayUI.Util.SelectionActionCombo;
import velneto.velneTo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;

/**
 * Holds one unit at a time through host and unit. The same instance can be filled again by a later
 * setHost and showSettings pair, because showSettings rewrites the text and state of each input
 * field. The one exception is the highlight combo, which keeps its old selection when no choice
 * matches the unit's colour.
 */
public class ConnectionSettingsDialog extends JDialog
{

	// *************************************************************************
	// Constant attributes
	// *************************************************************************
	static Font labelFont = new Font("Sans Serif",Font.PLAIN, 12);

	// *************************************************************************
	// Instance attributes
	// *************************************************************************
	ReplayClient host = null;
	/**
	 * Cached from host.getDevice() in setHost. showSettings and saveSettings use it without a null check,
	 * so setHost must run first.
	 */
	ReplayDevice unit = null;
	/**
	 * Owner passed to the constructor, kept so showSettings can centre the dialog over it with
	 * setLocationRelativeTo.
	 */
	JFrame ownerFrame = null;
	/**
	 * Field initializers run before the constructor body, so this array is filled before
	 * initComponents builds highlightColorCombo from it. Combo indices therefore line up with the indices
	 * of this array.
	 */
	HighlightColor[] choices = ReplayDevice.getColors();

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox webScheduleBox;
    private javax.swing.JCheckBox guideRefreshBox;
    private javax.swing.JCheckBox autoAdjustBox;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox actionCombo;
    private javax.swing.JPanel actionPanel;
    private javax.swing.JComboBox highlightColorCombo;
    private javax.swing.JLabel highlightLabel;
    private javax.swing.JLabel preferredMediaLabel;
    private javax.swing.JPanel dvrPanel;
    private javax.swing.JPanel guidePanel;
    /**
     * Enabled only while guideRefreshBox is ticked. saveSettings parses it only in that case, so
     * its text is ignored otherwise.
     */
    private javax.swing.JTextField guideMinutesField;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel downloadPanel;
    private javax.swing.JCheckBox upcomingBox;
    private javax.swing.JLabel kbytesLabel;
    private javax.swing.JLabel hoursLabel;
    private javax.swing.JLabel defaultLabel;
    private javax.swing.JLabel maxImportsLabel;
    private javax.swing.JLabel speedLabel;
    private javax.swing.JLabel noteLabel;
    private javax.swing.JLabel timeOffsetLabel;
    private javax.swing.JLabel secondsLabel;
    private javax.swing.JLabel recalcLabel;
    private javax.swing.JLabel minutesLabel;
    private javax.swing.JPanel mainPanel;
    /**
     * Seconds, 0 to 86400. Editable only when the unit uses encryption and automatic adjustment is
     * off.
     */
    private javax.swing.JTextField timeOffsetField;
    private javax.swing.JTextField maxImportsField;
    /**
     * Entered and shown in kilobytes per second, while DownloadManager holds bytes per second.
     * showSettings divides by 1024 and saveSettings multiplies by 1024.
     */
    private javax.swing.JTextField speedField;
    /**
     * Whole hours between recalculations, 1 to 23. The unit stores minutes, so showSettings
     * divides by 60 and saveSettings multiplies by 60.
     */
    private javax.swing.JTextField hoursField;
    private javax.swing.JPanel refreshPanel;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JButton saveButton;
    private javax.swing.JPanel timePanel;
    // End of variables declaration//GEN-END:variables
    

	// *************************************************************************
	// Inner Classes
	// *************************************************************************
	class    ChoiceRenderer extends JPanel implements ListCellRenderer
	{
		/**
		 * Colour square drawn through its background. setOpaque(true) in the constructor is what
		 * makes that background paint.
		 */
		JLabel		  swatch = new JLabel(" ");
		JLabel		  nameLabel = null;
		Dimension	  swatchSize = new Dimension(30,13);
		GridBagLayout	  gridLayout = new GridBagLayout();
		/**
		 * Background for the row the list reports as selected; other rows take the list's own
		 * background.
		 */
		Color		  highlight = new Color(200,200,255);

		/**
		 * One renderer instance serves every row. getListCellRendererComponent reconfigures the
		 * same two labels before each row is painted, so nothing set for one row can be relied on
		 * for another.
		 */
		ChoiceRenderer()
		{ 
			  setLayout(gridLayout);
			  // Minimum, maximum and preferred size are all set to 30 by 13. Together with fill
			  // NONE in its constraints, this keeps every swatch the same size whatever the row
			  // height.
			  swatch.setMinimumSize(swatchSize);
			  swatch.setMaximumSize(swatchSize);
			  swatch.setPreferredSize(swatchSize);
			  swatch.setSize(swatchSize.width, swatchSize.height);
			  swatch.setBorder(new LineBorder(Color.black, 2));
			  swatch.setOpaque(true);
			  // The swatch in column 0 has no weight and no fill. nameLabel in column 1 has
			  // weightx 1.0 and fills horizontally, so any extra row width goes to the name.
			  add(swatch, new GridBagConstraints(0,0,1,1, 0.0,0.0 ,GridBagConstraints.WEST,
					    GridBagConstraints.NONE,new Insets(2,2,2,0),0,0));
			  nameLabel = new JLabel("");
 			  nameLabel.setFont(labelFont);
			  add(nameLabel, new GridBagConstraints(1,0,1,1, 1.0,0.0 ,GridBagConstraints.WEST,
					    GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
        }
 
		/**
		 * Returns this panel after setting the swatch colour and name text from value. index and
		 * cellHasFocus are not used.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			 // The combo is built only from the choices array, so every non-null value here is a
			 // HighlightColor.
			 HighlightColor choice = (HighlightColor) value;
			 
			 // A null value can reach the renderer, for example when the combo has no selection.
			 // It gets a black swatch and blank text and returns before any background is set, so
			 // the panel keeps the background the previous row left.
			 if (choice==null)
			 {
			     swatch.setBackground(Color.BLACK);
			     nameLabel.setText("");
			     return this;
			 }

			 swatch.setBackground(choice.getColor());
			 nameLabel.setText(choice.getDisplayName());
			 if (isSelected)
			 {
				  this.setBackground(highlight);
			 }
			 else
			 {
				  this.setBackground(list.getBackground());
			 }

			 return this;
		}        
	}

	// *************************************************************************
	// Constructors 
	// *************************************************************************
    /** Creates the connection settings dialog */
    public ConnectionSettingsDialog(JFrame owner, boolean modal)
	{
        // The modal flag decides whether setVisible(true) in showSettings blocks until the dialog
        // is hidden.
        super(owner, modal);
		this.ownerFrame = owner;
        // Creates and lays out every widget and wires the listeners. highlightColorCombo is filled
        // from choices here.
        initComponents();
		// Set after initComponents, because highlightColorCombo does not exist before then.
		this.highlightColorCombo.setRenderer(new ChoiceRenderer());
    }
    
	// *************************************************************************
	// Public methods 
	// *************************************************************************
	public void setHost(ReplayClient host) { this.host = host; this.unit = host.getDevice(); }
	public ReplayClient getHost()  { return this.host; }
	public ReplayDevice getUnit()  { return this.unit; }
	/**
	 * Returns false without showing anything when no host has been set. Otherwise it fills each
	 * widget from unit, packs, centres and shows the dialog, then returns true. For a modal dialog
	 * that return comes only after onClose has hidden it, and it is true after both Save and
	 * Cancel.
	 */
	public boolean showSettings()
	{
		if (this.host==null)
			return false;

		int i;

		// The header shows the unit's name, address and a 32-pixel icon for its device type,
		// replacing the text initComponents put there.
		titleLabel.setText(this.unit.getName());
		addressLabel.setText(this.unit.getAddress());
		titleLabel.setIcon(this.unit.getDeviceType().getIcon32());
		this.setTitle("Connection Settings for "+this.unit.getName());
		// 0 or less means not set for this unit: the default applies, as the DVR details panel shows it
		maxImportsField.setText(String.valueOf(velneto.H.DownloadManager.getMaxDownloads(this.unit) > 0 ? velneto.H.DownloadManager.getMaxDownloads(this.unit) : velneto.H.DownloadManager.getDefaultMaxDownloads()));
		// Only plain-type units get an editable speed limit. For the rest the field shows 0 and is
		// disabled, which is what makes saveSettings skip it and leave the unit's rate alone.
		if (this.unit.isPlainType())
		{
			// The stored rate is bytes per second, shown in whole kilobytes. 1048576 becomes 1024,
			// and a remainder below 1024 bytes is dropped, so 1049000 also shows as 1024.
			speedField.setText(String.valueOf(velneto.H.DownloadManager.getMaxRate(this.unit)/1024));
			speedField.setEnabled(true);
		}
		else
		{
			speedField.setText("0");
			speedField.setEnabled(false);
		}

		// The time offset controls apply only to units that use encryption. Disabling
		// autoAdjustBox for other units is also the signal saveSettings uses to skip every time
		// setting.
		if (this.unit.usesEncryption())
		{
			autoAdjustBox.setEnabled(true);
			autoAdjustBox.setSelected(this.unit.isAutoTimeOffset());
			// setSelected does not fire the action listener, so the field states that
			// onAutoAdjustToggle would set are set here by hand.
			if (autoAdjustBox.isSelected())
			{
				// With automatic adjustment on, the manual field shows 0 rather than the stored
				// offset. It is parsed only if the user unticks the box, in which case this 0 is
				// what gets saved unless it is edited.
				timeOffsetField.setText("0");
				timeOffsetField.setEnabled(false);
				hoursField.setEnabled(true);
				// Stored minutes are shown as whole hours by integer division. 360 shows as 6, but
				// 90 shows as 1, and saving then writes 60.
				hoursField.setText(String.valueOf(this.unit.getMinutesBetweenRecalc()/60));
			}
			else
			{
				timeOffsetField.setText(String.valueOf(this.unit.getManualTimeOffset()));
				timeOffsetField.setEnabled(true);
				hoursField.setEnabled(false);
				// onAutoAdjustToggle only enables and disables fields and never sets text. So this
				// 6 is what saveSettings reads if the user ticks automatic adjustment and saves: 6
				// hours, stored as 360 minutes.
				hoursField.setText(String.valueOf(6));
			}
		}
		else
		{
			// The fields are blanked and disabled. Because autoAdjustBox is disabled too,
			// saveSettings never parses these empty strings, which parseBounded would reject.
			autoAdjustBox.setEnabled(false);
			timeOffsetField.setEnabled(false);
			timeOffsetField.setText("");
			hoursField.setEnabled(false);
			hoursField.setText("");
		}

        ((SelectionActionCombo) actionCombo).setSelectedAction(this.unit.getDefaultSelectionAction());
		guideRefreshBox.setSelected(this.unit.isAutoRefresh());
		guideMinutesField.setText(String.valueOf(this.unit.getRefreshInterval()));
		// setSelected above fires no action event, so onGuideToggle does not run. The minutes
		// field's enabled state has to be matched to the box here.
		guideMinutesField.setEnabled(guideRefreshBox.isSelected());
		upcomingBox.setSelected(this.unit.isIncludeInUpcomingTv());
		webScheduleBox.setSelected(this.unit.isAllowWebScheduling());

		// A read-only summary line. It displays the media type and current time offset, but no
		// field in this dialog edits the media type.
		StringBuffer summary = new StringBuffer();
		summary.append("Preferred Media "); summary.append(this.unit.getMediaType().getDescription());
		summary.append(", Time Offset "); summary.append(this.unit.getTimeOffset()); summary.append(" seconds");
		preferredMediaLabel.setText(summary.toString());
		
		// Selects the combo entry identical to the unit's colour. The comparison is by reference,
		// so it needs getHighlightColor to return one of the objects in choices. With no match the
		// loop ends without changing the selection, and the combo keeps what it showed last, which
		// is the first choice on a fresh dialog.
		HighlightColor highlight = this.unit.getHighlightColor();
		for (i=0; i<this.choices.length; i++)
		{
			if (highlight == this.choices[i])
			{
				highlightColorCombo.setSelectedIndex(i);
				break;
			}
		}

        // pack sizes the dialog to its current contents, whose header text and icon differ per
        // unit, before it is centred on ownerFrame.
        this.pack();
		this.setLocationRelativeTo(this.ownerFrame);
        this.setVisible(true);
		return true;
	}

	// *************************************************************************
	// Private Methods
	// *************************************************************************
	private int parseBounded(String source, int minval, int maxval, String label)
	{
		// Returns the parsed value when source is an integer within minval and maxval inclusive.
		// Otherwise it shows one error dialog and returns minval-1, so callers test the result
		// against minval. With minval 1 an error gives 0; with minval 0 it gives -1.
		int result = 0;

		// Reject empty input
		if (source.length()==0)
		{
			JOptionPane.showMessageDialog(this, 
										  new StringBuffer().append("Please enter a valid number for ").append(label).toString(),
										  "Missing number",
										  JOptionPane.ERROR_MESSAGE);
			return minval-1;    // below the minimum signals invalid input
		}

		try
		{
			// Integer.parseInt accepts an optional sign but no spaces or decimals, so " 5" or
			// "5.0" goes to the catch branch. Values beyond the int range also throw here.
			result = Integer.parseInt(source);
		}
		catch(NumberFormatException nfe)
		{
			JOptionPane.showMessageDialog(this, 
										  new StringBuffer().append("Please enter a valid number for ").append(label).toString(),
										  "Invalid/illegal number found",
										  JOptionPane.ERROR_MESSAGE);
			return minval-1;    // below the minimum signals invalid input
		}

		// Both bounds are inclusive. With 1 and 20, both 1 and 20 pass, while 0 and 21 are
		// rejected.
		if (result < minval || result > maxval)
		{
			JOptionPane.showMessageDialog(this, 
										  new StringBuffer().append("Please enter a valid number between ")
														    .append(minval).append(" and ")
														    .append(maxval).append(" for ")
														    .append(label).toString(),
										  "Invalid/out of range number found",
										  JOptionPane.ERROR_MESSAGE);
			return minval-1;    // below the minimum signals invalid input
		}

		// Passes the Parse test !!
		return result;
	}

	/**
	 * Checks every enabled field first and writes to the unit and DownloadManager only after all
	 * of them pass, so a failure leaves every setting as it was. Returns false after parseBounded
	 * has shown its error, which keeps the dialog open. Returns true after writing, polling the
	 * host and calling notifyStore.
	 */
	private boolean saveSettings()
	{
		// The zero defaults stay for fields that are disabled or skipped. The writes below are
		// guarded by the same conditions as the parses, so these zeros are never written.
		int hours, imports=0, kbytespersecond=0, mins=0, recalcMinutes=0, timeoffset=0;

		// Between 1 and 20 downloads. The error value here is 0, which the test below 1 catches.
		if ((imports = parseBounded(maxImportsField.getText(), 1, 20, "Max # of imports")) < 1)
			return false;

		if (speedField.isEnabled())
		{
			// A speed of 0 is accepted, so the error value for this call is -1 and the test is
			// below 0. The upper bound of 1024000 kilobytes becomes 1048576000 bytes after the
			// later multiply by 1024, which still fits in an int.
			if ((kbytespersecond = parseBounded(speedField.getText(), 0, 1024000, "Max Transfer speed")) < 0)
				return false;
		}

		// Mirrors the branches in showSettings. Only one of the two time fields is parsed, chosen
		// by the checkbox, and neither is parsed when the unit does not use encryption.
		if (autoAdjustBox.isEnabled())
		{
			if (!autoAdjustBox.isSelected())
			{
				// Manual offset in seconds, 0 to 86400. An error returns -1.
				if ((timeoffset = parseBounded(timeOffsetField.getText(), 0, 86400, "Manual Timeoffset")) < 0)
					return false;
			}
			else
			{
				if ((hours=parseBounded(hoursField.getText(), 1, 23, "Hours between Time offset recalculation")) < 1)
					return false;
				// Hours 1 to 23 become 60 to 1380 minutes; for example, 6 hours becomes 360.
				recalcMinutes = hours*60;
			}
		}

		if (this.guideRefreshBox.isSelected())
		{
			// Interval between 1 and 1440 minutes. It stays 0 and is not written when automatic
			// refresh is off.
			if ((mins = parseBounded(guideMinutesField.getText(), 1, 1440, "Guide Refresh Interval")) < 1)
				return false;
		}

		// all is cool
		velneto.H.DownloadManager.setMaxDownloads(this.unit, imports);
		// Converted back to bytes per second: 100 kilobytes entered is stored as 102400.
		if (speedField.isEnabled())
			velneto.H.DownloadManager.setMaxRate(this.unit, (kbytespersecond*1024));

		// The automatic flag is written whenever the controls are enabled, but only the setting
		// that matches it is updated. The other one keeps its previous value on the unit.
		if (this.autoAdjustBox.isEnabled())
		{
			this.unit.setAutoTimeOffset(this.autoAdjustBox.isSelected());
			if (!this.autoAdjustBox.isSelected())
				this.unit.setManualTimeOffset(timeoffset);
			else
				this.unit.setMinutesBetweenRecalc(recalcMinutes);
		}

		// The refresh flag is written even when it is off, while the interval keeps its old value
		// in that case.
		this.unit.setAutoRefresh(this.guideRefreshBox.isSelected());
		if (this.guideRefreshBox.isSelected())
			this.unit.setRefreshInterval(mins);

		this.unit.setDefaultSelectionAction(((SelectionActionCombo) this.actionCombo).getSelectedAction());

		// Maps the combo index back into choices, which relies on highlightColorCombo having been built
		// from this same array in the same order. With an empty choices array there is no
		// selection, the index is -1 and the lookup throws.
		this.unit.setHighlightColor(this.choices[this.highlightColorCombo.getSelectedIndex()]);
		
		this.unit.setIncludeInUpcomingTv(this.upcomingBox.isSelected());
		this.unit.setAllowWebScheduling(this.webScheduleBox.isSelected());

		// Reached only on a successful save, after every write above.
		this.host.poll();
		velneTo.notifyStore();
		
		return true;

	}

	// *************************************************************************
	// Form Generated Code .. 
	// *************************************************************************
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // Creates every widget before any layout, then fills the panels. mainPanel stacks its
        // children in one column by gridy, whatever order the add calls come in: header 0,
        // download controls 1, time controls 2, guide refresh 3, default action 4, DVR options 5
        // and buttons 6.
        mainPanel = new javax.swing.JPanel();
        downloadPanel = new javax.swing.JPanel();
        maxImportsLabel = new javax.swing.JLabel();
        maxImportsField = new javax.swing.JTextField();
        speedField = new javax.swing.JTextField();
        speedLabel = new javax.swing.JLabel();
        kbytesLabel = new javax.swing.JLabel();
        defaultLabel = new javax.swing.JLabel();
        noteLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        timePanel = new javax.swing.JPanel();
        autoAdjustBox = new javax.swing.JCheckBox();
        timeOffsetLabel = new javax.swing.JLabel();
        timeOffsetField = new javax.swing.JTextField();
        secondsLabel = new javax.swing.JLabel();
        recalcLabel = new javax.swing.JLabel();
        hoursField = new javax.swing.JTextField();
        hoursLabel = new javax.swing.JLabel();
        guidePanel = new javax.swing.JPanel();
        refreshPanel = new javax.swing.JPanel();
        guideRefreshBox = new javax.swing.JCheckBox();
        guideMinutesField = new javax.swing.JTextField();
        minutesLabel = new javax.swing.JLabel();
        actionPanel = new javax.swing.JPanel();
        // Declared as a JComboBox but created as SelectionActionCombo. The casts in showSettings and saveSettings
        // depend on this concrete type.
        actionCombo = new SelectionActionCombo();
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        addressLabel = new javax.swing.JLabel();
        dvrPanel = new javax.swing.JPanel();
        preferredMediaLabel = new javax.swing.JLabel();
        // Built from choices, so index i of the combo holds choices[i], which both showSettings
        // and saveSettings depend on.
        highlightColorCombo = new javax.swing.JComboBox(choices);
        highlightLabel = new javax.swing.JLabel();
        upcomingBox = new javax.swing.JCheckBox();
        webScheduleBox = new javax.swing.JCheckBox();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        // Closing through the title bar takes the same path as Cancel: the dialog is hidden and
        // disposed, and nothing is saved.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onClose(evt);
            }
        });

        mainPanel.setLayout(new java.awt.GridBagLayout());

        mainPanel.setBackground(new java.awt.Color(251, 246, 216));
        downloadPanel.setLayout(new java.awt.GridBagLayout());

        downloadPanel.setBackground(new java.awt.Color(251, 246, 216));
        downloadPanel.setBorder(new javax.swing.border.TitledBorder(null, "Download Controls", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12)));
        maxImportsLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        maxImportsLabel.setText("Max # of simultaneous downloads");
        // Each row of downloadPanel has a label in column 0 anchored east, a field in column 1
        // anchored west and unit text in column 2, so the labels line up against their fields.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 0);
        downloadPanel.add(maxImportsLabel, gridBagConstraints1);

        maxImportsField.setMinimumSize(new java.awt.Dimension(70, 19));
        maxImportsField.setPreferredSize(new java.awt.Dimension(70, 19));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(4, 4, 0, 0);
        downloadPanel.add(maxImportsField, gridBagConstraints2);

        speedField.setMinimumSize(new java.awt.Dimension(70, 19));
        speedField.setPreferredSize(new java.awt.Dimension(70, 19));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.insets = new Insets(4, 4, 0, 0);
        downloadPanel.add(speedField, gridBagConstraints3);

        speedLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        speedLabel.setText("Max Transfer speed (per download)");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints4.insets = new Insets(4, 4, 4, 0);
        downloadPanel.add(speedLabel, gridBagConstraints4);

        kbytesLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        kbytesLabel.setText("Kbytes/sec (default 614)");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 2;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints5.insets = new Insets(4, 4, 0, 4);
        downloadPanel.add(kbytesLabel, gridBagConstraints5);

        defaultLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        defaultLabel.setText("(default 2)");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 2;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new Insets(4, 4, 0, 4);
        downloadPanel.add(defaultLabel, gridBagConstraints6);

        noteLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        // The note spans all three columns and has weightx and weighty of 1.0, so it takes the
        // panel's spare width and height.
        noteLabel.setText("<html> <b>NOTE</b><br> Changing these parameters can result in crashing your ReplayTV unit and in some cases,  corrupting the data on the unit, possibly rendering the ReplayTV unit unusable.  Transfer speed is maximum rate for a SINGLE download.<br><p>If you change these values, you do so solely at <b><font color=#FF0000>your own risk</font></b>.   </html>");
        noteLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        noteLabel.setMaximumSize(new java.awt.Dimension(300, 200));
        noteLabel.setPreferredSize(new java.awt.Dimension(300, 100));
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.gridwidth = 3;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.weighty = 1.0;
        gridBagConstraints7.insets = new Insets(4, 8, 0, 8);
        downloadPanel.add(noteLabel, gridBagConstraints7);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(4, 8, 0, 8);
        mainPanel.add(downloadPanel, gridBagConstraints8);

        buttonPanel.setBackground(new java.awt.Color(251, 246, 216));
        saveButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setMaximumSize(new java.awt.Dimension(72, 25));
        saveButton.setMinimumSize(new java.awt.Dimension(72, 25));
        saveButton.setOpaque(false);
        saveButton.setPreferredSize(new java.awt.Dimension(72, 25));
        // Save runs onSave, which closes the dialog only when saveSettings succeeds.
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSave(evt);
            }
        });

        buttonPanel.add(saveButton);

        cancelButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setOpaque(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        buttonPanel.add(cancelButton);

        // The button row and dvrPanel are the only rows of mainPanel with weighty 1.0, so they
        // share any extra height. Anchor SOUTH keeps the buttons at the bottom of their cell.
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 6;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.weighty = 1.0;
        mainPanel.add(buttonPanel, gridBagConstraints9);

        timePanel.setLayout(new java.awt.GridBagLayout());

        timePanel.setBackground(new java.awt.Color(251, 246, 216));
        timePanel.setBorder(new javax.swing.border.TitledBorder(null, "ReplayTV Time Difference/Offset Controls", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12)));
        autoAdjustBox.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        autoAdjustBox.setText("Automatically Adjust Time Differences?");
        autoAdjustBox.setOpaque(false);
        // Ticking or unticking switches which of hoursField and timeOffsetField is editable.
        autoAdjustBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAutoAdjustToggle(evt);
            }
        });

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 0;
        gridBagConstraints10.gridwidth = 3;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints10.insets = new Insets(4, 8, 0, 4);
        timePanel.add(autoAdjustBox, gridBagConstraints10);

        // The checkbox spans columns 0 to 2 of row 0, so the offset label, field and seconds text
        // sit to its right in columns 3 to 5. Row 1 reuses columns 0 to 2 for the recalculation
        // hours.
        timeOffsetLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        timeOffsetLabel.setText("Time Offset");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 3;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints11.insets = new Insets(4, 8, 0, 0);
        timePanel.add(timeOffsetLabel, gridBagConstraints11);

        timeOffsetField.setMinimumSize(new java.awt.Dimension(50, 19));
        timeOffsetField.setPreferredSize(new java.awt.Dimension(70, 19));
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 4;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints12.insets = new Insets(4, 4, 0, 0);
        timePanel.add(timeOffsetField, gridBagConstraints12);

        secondsLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        secondsLabel.setText("seconds");
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 5;
        gridBagConstraints13.gridy = 0;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.insets = new Insets(4, 4, 0, 0);
        timePanel.add(secondsLabel, gridBagConstraints13);

        recalcLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        recalcLabel.setText("Recalculate Time Difference every ");
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 1;
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints14.insets = new Insets(4, 8, 0, 0);
        timePanel.add(recalcLabel, gridBagConstraints14);

        hoursField.setMinimumSize(new java.awt.Dimension(50, 19));
        hoursField.setPreferredSize(new java.awt.Dimension(70, 19));
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 1;
        gridBagConstraints15.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints15.insets = new Insets(4, 4, 0, 0);
        timePanel.add(hoursField, gridBagConstraints15);

        hoursLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        hoursLabel.setText("hours");
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 2;
        gridBagConstraints16.gridy = 1;
        gridBagConstraints16.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints16.weightx = 1.0;
        gridBagConstraints16.insets = new Insets(4, 4, 0, 0);
        timePanel.add(hoursLabel, gridBagConstraints16);

        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 2;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints17.weightx = 1.0;
        gridBagConstraints17.insets = new Insets(4, 8, 0, 8);
        mainPanel.add(timePanel, gridBagConstraints17);

        guidePanel.setLayout(new java.awt.GridBagLayout());

        guidePanel.setBackground(new java.awt.Color(251, 246, 216));
        guidePanel.setBorder(new javax.swing.border.TitledBorder(null, "Guide Listings Refresh Options", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12)));
        refreshPanel.setLayout(new java.awt.GridBagLayout());

        refreshPanel.setBackground(new java.awt.Color(251, 246, 216));
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 1;
        gridBagConstraints18.gridwidth = 4;
        gridBagConstraints18.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints18.weightx = 1.0;
        gridBagConstraints18.weighty = 1.0;
        gridBagConstraints18.insets = new Insets(4, 8, 0, 0);
        guidePanel.add(refreshPanel, gridBagConstraints18);

        guideRefreshBox.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        guideRefreshBox.setText("Refresh Guide Automatically?   Every");
        guideRefreshBox.setOpaque(false);
        // Ticking enables the minutes field and unticking disables it, through onGuideToggle.
        guideRefreshBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onGuideToggle(evt);
            }
        });

        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.gridy = 0;
        gridBagConstraints19.anchor = java.awt.GridBagConstraints.WEST;
        guidePanel.add(guideRefreshBox, gridBagConstraints19);

        guideMinutesField.setMinimumSize(new java.awt.Dimension(40, 21));
        guideMinutesField.setPreferredSize(new java.awt.Dimension(40, 21));
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 0;
        gridBagConstraints20.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints20.insets = new Insets(0, 2, 0, 0);
        guidePanel.add(guideMinutesField, gridBagConstraints20);

        minutesLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        minutesLabel.setText("minutes");
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 2;
        gridBagConstraints21.gridy = 0;
        gridBagConstraints21.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints21.weightx = 1.0;
        gridBagConstraints21.insets = new Insets(0, 4, 0, 0);
        guidePanel.add(minutesLabel, gridBagConstraints21);

        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 3;
        gridBagConstraints22.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints22.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints22.weightx = 1.0;
        gridBagConstraints22.insets = new Insets(4, 8, 0, 8);
        mainPanel.add(guidePanel, gridBagConstraints22);

        actionPanel.setLayout(new java.awt.GridBagLayout());

        actionPanel.setBackground(new java.awt.Color(251, 246, 216));
        actionPanel.setBorder(new javax.swing.border.TitledBorder(null, "Default Show Selection Action", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12)));
        actionCombo.setBackground(new java.awt.Color(251, 246, 216));
        actionCombo.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.gridy = 0;
        gridBagConstraints23.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints23.weightx = 1.0;
        gridBagConstraints23.insets = new Insets(0, 8, 4, 8);
        actionPanel.add(actionCombo, gridBagConstraints23);

        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridy = 4;
        gridBagConstraints24.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints24.weightx = 1.0;
        gridBagConstraints24.insets = new Insets(8, 8, 0, 8);
        mainPanel.add(actionPanel, gridBagConstraints24);

        headerPanel.setLayout(new java.awt.GridBagLayout());

        headerPanel.setBackground(new java.awt.Color(232, 216, 111));
        titleLabel.setBackground(new java.awt.Color(251, 246, 216));
        titleLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 24));
        // The title and address text set here are replaced by the unit's name and address in
        // showSettings.
        titleLabel.setText("Media Room");
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.gridy = 0;
        gridBagConstraints25.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints25.weightx = 0.5;
        gridBagConstraints25.insets = new Insets(8, 8, 8, 0);
        headerPanel.add(titleLabel, gridBagConstraints25);

        addressLabel.setBackground(new java.awt.Color(251, 246, 216));
        addressLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 18));
        addressLabel.setText("10.0.10.1:80");
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 1;
        gridBagConstraints26.gridy = 0;
        gridBagConstraints26.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints26.weightx = 0.5;
        gridBagConstraints26.insets = new Insets(8, 8, 0, 8);
        headerPanel.add(addressLabel, gridBagConstraints26);

        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 0;
        gridBagConstraints27.gridy = 0;
        gridBagConstraints27.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints27.weightx = 1.0;
        mainPanel.add(headerPanel, gridBagConstraints27);

        dvrPanel.setLayout(new java.awt.GridBagLayout());

        dvrPanel.setBorder(new javax.swing.border.TitledBorder(null, "DVR Options", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12)));
        dvrPanel.setOpaque(false);
        preferredMediaLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        preferredMediaLabel.setText("Prefered Media - ALL");
        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 0;
        gridBagConstraints28.gridy = 3;
        gridBagConstraints28.gridwidth = 2;
        gridBagConstraints28.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints28.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints28.weightx = 1.0;
        gridBagConstraints28.insets = new Insets(4, 8, 4, 8);
        dvrPanel.add(preferredMediaLabel, gridBagConstraints28);

        highlightColorCombo.setBackground(new java.awt.Color(251, 246, 216));
        highlightColorCombo.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 1;
        gridBagConstraints29.gridy = 0;
        gridBagConstraints29.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints29.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints29.weightx = 1.0;
        gridBagConstraints29.insets = new Insets(4, 8, 4, 8);
        dvrPanel.add(highlightColorCombo, gridBagConstraints29);

        highlightLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        highlightLabel.setText("DVR/TV Highlight Color");
        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 0;
        gridBagConstraints30.gridy = 0;
        gridBagConstraints30.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints30.insets = new Insets(4, 8, 4, 0);
        dvrPanel.add(highlightLabel, gridBagConstraints30);

        upcomingBox.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        upcomingBox.setText("Include in Upcoming TV listings?");
        upcomingBox.setOpaque(false);
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 0;
        gridBagConstraints31.gridy = 1;
        gridBagConstraints31.gridwidth = 2;
        gridBagConstraints31.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints31.insets = new Insets(0, 8, 0, 0);
        dvrPanel.add(upcomingBox, gridBagConstraints31);

        webScheduleBox.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        webScheduleBox.setText("Allow Web Based Recording Scheduling?");
        webScheduleBox.setOpaque(false);
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 2;
        gridBagConstraints32.gridwidth = 2;
        gridBagConstraints32.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints32.insets = new Insets(0, 8, 0, 0);
        dvrPanel.add(webScheduleBox, gridBagConstraints32);

        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 0;
        gridBagConstraints33.gridy = 5;
        gridBagConstraints33.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints33.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints33.weightx = 1.0;
        gridBagConstraints33.weighty = 1.0;
        gridBagConstraints33.insets = new Insets(8, 8, 8, 8);
        mainPanel.add(dvrPanel, gridBagConstraints33);

        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 0;
        gridBagConstraints34.gridy = 0;
        gridBagConstraints34.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints34.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints34.weightx = 1.0;
        gridBagConstraints34.weighty = 1.0;
        // mainPanel fills the whole content pane with weight 1.0 in both directions, so resizing
        // the dialog stretches it.
        getContentPane().add(mainPanel, gridBagConstraints34);

    }//GEN-END:initComponents

	/**
	 * Keeps guideMinutesField editable only while automatic refresh is ticked. The text itself is
	 * left as it is.
	 */
	private void onGuideToggle(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onGuideToggle
	{//GEN-HEADEREND:event_onGuideToggle
		this.guideMinutesField.setEnabled(this.guideRefreshBox.isSelected());
	}//GEN-LAST:event_onGuideToggle

	/**
	 * Makes exactly one of hoursField and timeOffsetField editable, depending on the checkbox. It
	 * changes no text, so each field keeps what showSettings put there.
	 */
	private void onAutoAdjustToggle(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onAutoAdjustToggle
	{//GEN-HEADEREND:event_onAutoAdjustToggle
		if (this.autoAdjustBox.isSelected())
		{
			this.hoursField.setEnabled(true);
			this.timeOffsetField.setEnabled(false);
		}
		else
		{
			this.hoursField.setEnabled(false);
			this.timeOffsetField.setEnabled(true);
		}
	}//GEN-LAST:event_onAutoAdjustToggle

	/**
	 * Closes only when saveSettings returns true. After a failed check the error dialog has
	 * already been shown, and the dialog stays open so the user can correct the field.
	 */
	private void onSave(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onSave
	{//GEN-HEADEREND:event_onSave
		if (!this.saveSettings())
			return;
		onClose(null);

	}//GEN-LAST:event_onSave

	/**
	 * Discards edits. Only saveSettings writes to the unit, and it is not called on this path.
	 */
	private void onCancel(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onCancel
	{//GEN-HEADEREND:event_onCancel
        onClose(null);
    }//GEN-LAST:event_onCancel
    
	/** Closes the dialog */
    private void onClose(java.awt.event.WindowEvent evt)//GEN-FIRST:event_onClose
	{//GEN-HEADEREND:event_onClose
        // Hides the dialog, which lets a modal showSettings return, then releases its window
        // resources. showSettings calls pack again before showing, so the same instance can still
        // be shown later.
        this.setVisible(false);
        this.dispose();
    }
    
}
