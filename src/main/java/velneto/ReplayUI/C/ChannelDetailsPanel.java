/*
 * Shows one channel's details in a Swing panel of four labels: the channel name, the device name,
 * a summary naming the channel's category and its recorded-show count, and an HTML description.
 * The caller passes only the device, guide and channel to showChannel, which derives the category
 * from the channel. It stores all four values, then either blanks the labels or fills them through
 * updateLabels. The description depends on the channel's type. A LocalChannel gets visibility,
 * read-only status and text. Any other channel gets text from its ReplayChannel info, or a fixed
 * fallback.
 */
package velneto.ReplayUI.C;

import velneto.L.ReplayDevice;
import velneto.L.FakeReplayDevice;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.DvrGuide;
import velneto.ReplayGuide.ReplayChannel;

public class ChannelDetailsPanel extends javax.swing.JPanel
{

    /** Creates the channel details panel. */
    public ChannelDetailsPanel()
    {
        // Must run before showChannel or clearLabels, because the label fields are null until
        // initComponents assigns them.
        initComponents();
    }

    /**
     * These fields keep the selection from the last showChannel call. They are null until the
     * first call, and they are reset on each call, including calls with a null channel.
     */
    DvrGuide guideInfo = null;
    CategoryI category = null;
    ChannelI channel = null;
    ReplayDevice device = null;

    /**
     * When the channel is non-null, dvr must also be non-null, and the channel must report a
     * non-null category, because updateLabels reads both names.
     */
    public void showChannel( ReplayDevice dvr, DvrGuide nGuideInfo, ChannelI nChannel )
    {
        device = dvr;
        guideInfo = nGuideInfo;
        // The category is taken from the channel rather than passed in, so it is null exactly when
        // the channel is null.
        category = (nChannel != null) ? nChannel.getCategory() : null;
        channel = nChannel;

        if( channel == null )
        {
            clearLabels();
        }
        else
        {
            updateLabels( device, guideInfo, category, channel );
        }
    }

    /**
     * A single space, not "", keeps each label at one line of height, so the layout does not
     * shrink when nothing is selected.
     */
    void clearLabels()
    {
        nameLabel.setText( " " );
        addressLabel.setText( " " );
        summaryLabel.setText( " " );
        descriptionLabel.setText( " " );
    }

    /**
     * Count phrase: 0 gives "no shows", 1 gives "1 show", more gives e.g. "5 shows".
     */
    String countText( String singular, String plural, int count )
    {
        // Every branch assigns result, so null is never returned. For example, countText("show",
        // "shows", 0) gives "no shows", and 7 gives "7 shows".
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
     * Appends "s" to form the plural, so countText("recorded show", 1) gives "1 recorded show" and
     * 2 gives "2 recorded shows".
     */
    String countText( String thing, int count )
    {
        return countText( thing, thing+"s", count );
    }

    /**
     * Example: a channel in category "Movies" with 0 shows gets " Channel is in Category Movies
     * and has no recorded shows".
     */
    void updateLabels( ReplayDevice dvr, DvrGuide guideInfo, CategoryI category, ChannelI channel )
    {
        nameLabel.setText( channel.getName() );
        addressLabel.setText( dvr.getName() );
        summaryLabel.setText( " Channel is in Category "+category.getName()
                                                                +" and has "
                                                                +countText("recorded show",channel.getShowCount())
                              );

        // The leading <html> tag makes the JLabel render the text as HTML, so the double spaces
        // produced around "NOT" collapse to one.
        StringBuffer desc = new StringBuffer( "<html>" );
        // The type test picks the description source. LocalChannel instances report visibility,
        // read-only status and their own text. All other channels go to the else branch, which
        // uses the ReplayChannel info.
        if( channel instanceof velneto.ReplayGuide.LocalChannel )
        {
            velneto.ReplayGuide.LocalChannel velneToChannel = (velneto.ReplayGuide.LocalChannel)channel;
            desc.append( "This channel is " );
            if( ! velneToChannel.isPublic() )
            {
                desc.append( "NOT " );
            }
            desc.append( " publicly visible and is" );
            if( velneToChannel.isReadOnly() )
            {
                desc.append( " Read Only (NO deletions allowed from ReplayTVs). " );
            }
            else
            {
                desc.append( " Read/Write (deletions ARE allowed from ReplayTVs). " );
            }
            // A non-empty value from this call takes priority; otherwise the text depends on
            // whether the device is of type FakeReplayDevice.
            if( velneToChannel.getDescription().length() > 0 )
            {
                desc.append( velneToChannel.getDescription() );
            }
            else if( dvr instanceof FakeReplayDevice )
            {
                desc.append( "Locally Managed Channel" );
            }
            else
            {
                desc.append( "VelneTo Channel" );
            }
        }
        else
        {
            // The returned object can be null. When it is, the fixed "ReplayTV Channel" text is
            // shown instead of a description.
            ReplayChannel rguide = channel.getReplayChannelInfo();
            if( rguide != null )
            {
                desc.append( rguide.getDescription() );
            }
            else
            {
                desc.append( "ReplayTV Channel" );
            }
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

        // Row 0 has the channel name on the left and the device name on the right. The summary and
        // description each span both columns on rows 1 and 2.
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
        summaryLabel.setMaximumSize(new java.awt.Dimension(32768, 24));
        summaryLabel.setMinimumSize(new java.awt.Dimension(200, 24));
        summaryLabel.setPreferredSize(new java.awt.Dimension(400, 24));
        // Opaque is required for the dark blue background to paint. Without it the white summary
        // text would sit on the panel's light background.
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
        // As the only row with vertical weight, the description absorbs all extra height, and its
        // text stays anchored at the top left.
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
