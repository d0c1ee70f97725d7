/*
 * Shows one category's details in a Swing panel of four labels: the category name, the device
 * name, a summary line of channel and show counts, and an HTML description. A caller passes the
 * device, guide and category to showCategory. That method stores them in the package-visible
 * fields, then either blanks the labels for a null category or fills them through updateLabels.
 * Counts are worded by the two countText overloads. The constructor must run initComponents first,
 * because every other method writes to the labels it creates.
 */
package velneto.ReplayUI.C;

import velneto.L.ReplayDevice;
import velneto.L.FakeReplayDevice;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.DvrGuide;
import velneto.ReplayGuide.LocalCategory;

public class CategoryDetailsPanel extends javax.swing.JPanel
{

    /** Creates the category details panel. */
    public CategoryDetailsPanel()
    {
        // Must come before any text is set, because the four label fields stay null until
        // initComponents creates them.
        initComponents();
    }

    /**
     * These three fields hold whatever the most recent showCategory call passed, and are null
     * until then. Nothing in this class reads them afterwards: updateLabels receives the values as
     * arguments instead.
     */
    DvrGuide guideInfo = null;
    CategoryI category = null;
    ReplayDevice device = null;

    /**
     * The fields are overwritten before the null check, so every call replaces the stored
     * selection. When the category is non-null, dvr must be non-null too, because updateLabels
     * reads its name.
     */
    public void showCategory( ReplayDevice dvr, DvrGuide nGuideInfo, CategoryI nCategory )
    {
        device = dvr;
        guideInfo = nGuideInfo;
        category = nCategory;

        if( category == null )
        {
            clearLabels();
        }
        else
        {
            updateLabels( device, guideInfo, category );
        }
    }

    /**
     * Uses a single space rather than an empty string so each label keeps a text-line height in
     * the GridBagLayout rather than collapsing to nothing.
     */
    void clearLabels()
    {
        addressLabel.setText( " " );
        nameLabel.setText( " " );
        summaryLabel.setText( " " );
        descriptionLabel.setText( " " );
    }

    /**
     * Count phrase: 0 gives "no shows", 1 gives "1 show", more gives e.g. "5 shows".
     */
    String countText( String singular, String plural, int count )
    {
        // Starts as null, but each of the three branches below assigns it, so a String is always
        // returned. A negative count falls through to the last branch: -2 with "shows" gives "-2
        // shows".
        String result = null;
        if( count == 0 )
        {
            result = "no "+plural;
        }
        else if( count == 1 )
        {
            result = "1 "+singular;
        }
        else
        {
            result = String.valueOf( count )+" "+plural;
        }
        return result;
    }

    /**
     * Forms the plural by appending "s", so countText("recorded show", 3) gives "3 recorded
     * shows". A word with an irregular plural needs the three-argument form.
     */
    String countText( String thing, int count )
    {
        return countText( thing, thing+"s", count );
    }

    /**
     * Requires non-null dvr and category, whose names are read directly. Example: a category with
     * 2 channels and 1 show gets the summary " Category has 2 Replay channels and 1 recorded
     * show". The leading space sets the text off from the edge of the opaque coloured label.
     */
    void updateLabels( ReplayDevice dvr, DvrGuide guideInfo, CategoryI category )
    {
        nameLabel.setText( category.getName() );
        addressLabel.setText( dvr.getName() );
        summaryLabel.setText( " Category has "+countText("Replay channel",category.getChannelCount())
                                                                +" and "+countText("recorded show",category.getShowCount())
                              );

        // Wrapping the text in <html> and </html> makes the JLabel render it as HTML rather than
        // as plain text.
        StringBuffer desc = new StringBuffer( "<html>" );
        // Only categories of type LocalCategory get the visibility, read-only and source text; others get a
        // blank description.
        if( category instanceof LocalCategory )
        {
            LocalCategory dvaCategory = (LocalCategory)category;
            desc.append( "This category is " );
            if( ! dvaCategory.isPublic() )
            {
                desc.append( "NOT " );
            }
            // This piece starts with a space, and "This category is " ends with one, so the result
            // always has a double space. HTML rendering collapses it to a single space.
            desc.append( " publicly visible and is" );
            if( dvaCategory.isReadOnly() )
            {
                desc.append( " Read Only (NO deletions allowed from ReplayTVs). " );
            }
            else
            {
                desc.append( " Read/Write (deletions ARE allowed from ReplayTVs). " );
            }
            // A non-empty value from this call wins; otherwise the fallback text depends on
            // whether the device is of type FakeReplayDevice.
            if( dvaCategory.getDescription().length() > 0 )
            {
                // getDescription must not return null, because the test above calls length() on
                // it.
                desc.append( dvaCategory.getDescription() );
            }
            else if( dvr instanceof FakeReplayDevice )
            {
                desc.append( "Locally Managed Category" );
            }
            else
            {
                desc.append( "VelneTo Category" );
            }
        }
        else
        {
            desc.append( " " );
        }
        desc.append( "</html>" );
        descriptionLabel.setText( desc.toString() );
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        nameLabel = new javax.swing.JLabel();
        addressLabel = new javax.swing.JLabel();
        summaryLabel = new javax.swing.JLabel();
        descriptionLabel = new javax.swing.JLabel();

        // Three grid rows. Row 0 holds the category name in column 0 and the device name in column
        // 1. The summary on row 1 and the description on row 2 each span both columns.
        setLayout(new java.awt.GridBagLayout());

        setBackground(new java.awt.Color(204, 204, 255));
        nameLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 20));
        nameLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        nameLabel.setText("NONE");
        nameLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(4, 6, 0, 4);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(nameLabel, gridBagConstraints);

        addressLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12));
        addressLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        addressLabel.setText("NONE");
        addressLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 6);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        add(addressLabel, gridBagConstraints);

        summaryLabel.setBackground(new java.awt.Color(0, 0, 140));
        summaryLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12));
        summaryLabel.setForeground(new java.awt.Color(255, 255, 255));
        summaryLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        summaryLabel.setText("NONE");
        // Equal minimum, maximum and preferred heights of 24 keep the summary bar at a fixed
        // height while its width can vary.
        summaryLabel.setMaximumSize(new java.awt.Dimension(32768, 24));
        summaryLabel.setMinimumSize(new java.awt.Dimension(200, 24));
        summaryLabel.setPreferredSize(new java.awt.Dimension(400, 24));
        // JLabels are transparent by default, so without this the dark blue background would not
        // be painted behind the white text.
        summaryLabel.setOpaque(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 6);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(summaryLabel, gridBagConstraints);

        descriptionLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        descriptionLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        descriptionLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 6);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // This is the panel's only vertical weight, so the description row takes all spare height,
        // and its text sits at the top left.
        gridBagConstraints.weighty = 1.0;
        add(descriptionLabel, gridBagConstraints);

    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel addressLabel;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel summaryLabel;
    // End of variables declaration//GEN-END:variables

}
