/*
 * Shows one DVR's details: its icon, type and name, address, a guide summary, and up to four info
 * lines covering capacity, serial number and clock offset, software version, downloads and the
 * photo partition. The panel keeps the display current by listening to the shown device.
 * showDevice moves the listener registration from the old device to the new one, then redraws.
 * deviceEvent redraws on events, or detaches and clears when a code 2 event comes from the shown
 * device. updateDetails always clears the info lines first, then writes lines in order through
 * addInfoLine. addInfoLine advances infoLineIndex through the infoLabels array and drops any line
 * past the fourth.
 */
package velneto.ReplayUI.C;

import velneto.L.ReplayDeviceEvent;
import velneto.L.ReplayDevice;
import velneto.L.ReplayClient;
import velneto.ReplayGuide.DvrGuide;

import javax.swing.JLabel;

public class DvrDetailsPanel extends javax.swing.JPanel implements velneto.L.ReplayDeviceListener
{

    /**
     * 1024 × 1024 × 1024 = 1,073,741,824 bytes. Being long, the constant keeps the division and
     * remainder in roundToGigabytes in long arithmetic.
     */
    final static long GIGABYTE = 1024L*1024L*1024L;

    /**
     * The single device this panel is registered with as a listener. It is null while the panel is
     * cleared.
     */
    ReplayDevice device = null;

    /** Creates the panel and collects the info line labels. */
    public DvrDetailsPanel()
    {
        initComponents();
        // Filled after initComponents, because the labels are null before it runs. addInfoLine
        // fills this order regardless of the labels' names. For a VelneTo device the capacity line
        // is skipped, so the serial text lands in capacityLabel.
        infoLabels[0] = capacityLabel;
        infoLabels[1] = serialLabel;
        infoLabels[2] = timeOffsetLabel;
        infoLabels[3] = downloadLabel;
    }

    public void showDevice( ReplayDevice newDevice )
    {
        // The listener moves only when the device actually changes, so showing the same device
        // again just redraws without registering twice.
        if( device != newDevice )
        {
            if( device != null )
            {
                // Unregistering from the old device first means its events no longer reach
                // deviceEvent.
                device.removeListener( this );
            }
            device = newDevice;
            if( device != null )
            {
                device.addListener( this );
            }
        }
        if( device == null )
        {
            clearDisplay();
        }
        else
        {
            updateDetails( device );
        }
    }

    /**
     * A code 2 event from the shown device calls showDevice(null), which unregisters and clears
     * the panel. Code 2 from another device, or any other code, redraws the current device if one
     * is shown.
     */
    public void deviceEvent( ReplayDeviceEvent e )
    {
        if( (e.getCode() == 2)
            && (device == e.getSource())
          )
        {
            showDevice( null );
        }
        else if( device != null )
        {
            updateDetails( device );
        }
    }

    /**
     * Resets infoLineIndex to 0 after blanking all four labels, so the next addInfoLine writes
     * into the first label again.
     */
    void clearInfoLines()
    {
        for( int i=0; i < infoLabels.length; i++ )
        {
            infoLabels[i].setText( "" );
        }
        infoLineIndex = 0;
    }

    void addInfoLine( String text )
    {
        // Lines past the fourth are dropped without notice. For example, a ReplayTV reporting its
        // capacity and a version already fills all four labels with capacity, serial, version and
        // download lines, so its photo-partition warning never appears.
        if( infoLineIndex >= infoLabels.length )
        {
            return;
        }
        infoLabels[infoLineIndex++].setText( text );
    }

    void clearDisplay()
    {
        iconLabel.setIcon( null );
        nameLabel.setText( " " );
        addressLabel.setText( "" );
        summaryLabel.setText( " " );
        clearInfoLines();
    }

    /**
     * Rounds half up to whole gigabytes. 2.5 GB (2,684,354,560 bytes) leaves a remainder of
     * 536,870,912, equal to half a gigabyte, so it becomes 3 GB. 2.4 GB becomes 2 GB.
     */
    long roundToGigabytes( long bytes )
    {
        int roundedGigs = (int)(bytes / GIGABYTE);
        if( (bytes % GIGABYTE) >= (GIGABYTE / 2L) )
        {
            roundedGigs++;
        }
        return roundedGigs * GIGABYTE;
    }

    String countText( String singular, String plural, int count )
    {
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

    String countText( String thing, int count )
    {
        return countText( thing, thing+"s", count );
    }

    /**
     * Rebuilds every label from the device's getters on each call. The parameter shadows the
     * device field, so the argument is what gets shown.
     */
    void updateDetails( ReplayDevice device )
    {
        boolean isReplayTV = device.getDeviceType().isReplayTV();
        boolean isVelneTo = device.getDeviceType().isVelneTo();

        StringBuffer sb = new StringBuffer( 128 );
        iconLabel.setIcon( device.getDeviceType().getIcon32() );
        nameLabel.setText( device.getDeviceType().getDisplayName()+" "+device.getName() );
        addressLabel.setText( device.getAddress() );

        // The summary counts come from the current guide of the ReplayClient found for this
        // device. Example: 3 categories, 1 channel and 0 shows gives " DVR has 3 categories, 1
        // Replay channel and no recorded shows". With no client or no guide, the summary is
        // blanked.
        ReplayClient entry = ReplayClient.find( device );
        DvrGuide guideInfo = null;
        if( entry != null )
        {
            guideInfo = entry.currentGuide();
        }
        if( guideInfo != null )
        {
            summaryLabel.setText( " DVR has "+countText("category","categories",guideInfo.getCategoryCount())
                                                                    +", "+countText("Replay channel",guideInfo.getChannelCount())
                                                                    +" and "+countText("recorded show",guideInfo.getShowCount())
                                );
        }
        else
        {
            summaryLabel.setText( " " );
        }

        // Must happen before any addInfoLine call, so this refresh starts again at the first label
        // instead of continuing after the previous refresh's lines.
        clearInfoLines();

        // Capacity is skipped for VelneTo and when total capacity is -1.
        if( (! isVelneTo)
            && (device.getTotalSpace() != -1)
          )
        {
            // This is the available share of the total; e.g. 10 GB free of 40 GB
            // gives 25. Truncated, not rounded.
            int percentAvailable = (int)(((double)device.getFreeSpace()/(double)device.getTotalSpace()) * 100.0);
            // The one StringBuffer is reused for each info line, so every line starts by
            // truncating it to length 0.
            sb.setLength( 0 );
            sb.append( "Total capacity " );
            // Total capacity is shown rounded to whole gigabytes, while free space is formatted
            // from its exact byte count.
            sb.append( velneto.C.FormatUtil.formatBytes(roundToGigabytes(device.getTotalSpace())) );
            sb.append( ", available is " );
            sb.append( velneto.C.FormatUtil.formatBytes(device.getFreeSpace()) );
            sb.append( " ("+percentAvailable+"%)" );
            // The hours estimate assumes one hour per gigabyte of free space, rounded. For
            // example, 3.6 GB free rounds to 4 GB and reads "about 4 hours".
            sb.append( ", about "+countText("hour",(int)(roundToGigabytes(device.getFreeSpace())/GIGABYTE)) );
            sb.append( " @ Standard Quality" );
            addInfoLine( sb.toString() );
        }

        sb.setLength( 0 );
        // The serial line is always added. For non-VelneTo devices it also carries the clock
        // comparison.
        sb.append( "Serial # "+device.getSerialNumber() );
        if( ! isVelneTo )
        {
           sb.append( ", " );
           // An offset of exactly 0 gives the in-sync wording with the device's display name. Any
           // other value, including a negative one, is printed as a number of seconds.
           if( device.getTimeOffset() == 0 )
           {
              sb.append( device.getDeviceType().getDisplayName() );
              sb.append( " and this Computers time are in sync" );
           }
           else
           {
              sb.append( "Time Offset from this computer is " );
              sb.append( device.getTimeOffset() );
              sb.append( " seconds" );
           }
        }
        addInfoLine( sb.toString() );

        // The version line shows for VelneTo always and for other devices only when they report
        // a version. An empty version can only reach the warning branch for VelneTo.
        if( isVelneTo
            || (device.getSoftwareVersion().length()>0)
          )
        {
            sb.setLength( 0 );
            if( device.getSoftwareVersion().length() > 0 )
            {
                //Velneto Version
                if( isVelneTo
                    && (! device.getSoftwareVersion().equals("V3.2"))
                  )
                {
                    sb.append( "<html>Running VelneTo " );
                    sb.append( device.getSoftwareVersion() );
                    sb.append( " which <B><FONT COLOR=\"#BB0000\">MAY BE INCOMPATIBLE</FONT></B> -- Please Upgrade It</html>" );
                }
                else
                {
                    sb.append( "Running " );
                    sb.append( device.getDeviceType().getDisplayName() );
                    sb.append( " " );
                    sb.append( device.getSoftwareVersion() );
                }
            }
            else
            {
                sb.append( "<html>Running an <B><FONT COLOR=\"#BB0000\">UNKNOWN, Possibly OUT OF DATE</FONT></B> version of VelneTo</html>" );
            }
            addInfoLine( sb.toString() );
        }

        // Note: download stuff is estimated as explicitly / uniquely assigned or using system default
        int allowedDownloads = velneto.H.DownloadManager.getMaxDownloads( device );
        // Zero or less from the per-device lookup means no limit is set for this device, so the
        // global default applies. The rate below follows the same rule.
        if( allowedDownloads <= 0 )
        {
            allowedDownloads = velneto.H.DownloadManager.getDefaultMaxDownloads();
        }
        int maxDownloadRate = velneto.H.DownloadManager.getMaxRate( device );
        if( maxDownloadRate <= 0 )
        {
            maxDownloadRate = velneto.H.DownloadManager.getDefaultMaxRate();
        }
        sb.setLength( 0 );
        sb.append( "Allows a maximum of " );
        sb.append( countText(" concurrent download",allowedDownloads) );
        // Only plain-type devices show a rate. It is the bytes value divided by 1024 with integer
        // truncation, so 614400 shows as "600KB/sec".
        if( device.getDeviceType().isPlainType() )
        {
            sb.append( " @ " );
            sb.append( maxDownloadRate / 1024 );
            sb.append( "KB/sec" );
            // "each" is added only when more than one concurrent download is allowed, since the
            // rate applies per download.
            if( allowedDownloads > 1 )
            {
                sb.append( " each" );
            }
        }

        int queuedCount = velneto.H.DownloadManager.getInstance().countQueuedTasks( device );
        int activeCount = velneto.H.DownloadManager.getInstance().countActiveTasks( device );
        // The bracketed status appears only when something is active or queued. For example, 1
        // active and 3 queued gives " (1 active download, 3 downloads queued up)". The ", "
        // separator is written only when both counts are present.
        if( (queuedCount > 0)
            || (activeCount > 0)
          )
        {
            sb.append( " (" );
            if( activeCount > 0 )
            {
                sb.append( countText("active download",activeCount) );
            }
            if( (queuedCount > 0) && (activeCount > 0) )
            {
                sb.append( ", " );
            }
            if( queuedCount > 0 )
            {
                sb.append( countText("download",queuedCount) );
                sb.append( " queued up" );
            }
            sb.append( ")" );
        }

        addInfoLine( sb.toString() );

        if( isReplayTV )
        {
            // Only ReplayTV devices are checked. The warning appears only when no photo partition
            // is allocated, and as a possible fifth line it is subject to the four-line limit in
            // addInfoLine.
            if( ! velneto.A.PhotoManager.forDvr(device).isAllocated() )
            {
                addInfoLine( "This ReplayTV DOES NOT have a Photos Partition" );
            }
        }
    }

    /**
     * Four slots, one per info label. infoLineIndex is the next free slot: it runs from 0 to 4,
     * and 4 means all slots are full.
     */
    JLabel[] infoLabels = new JLabel[4];
    int infoLineIndex = 0;


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        iconLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        addressLabel = new javax.swing.JLabel();
        summaryLabel = new javax.swing.JLabel();
        capacityLabel = new javax.swing.JLabel();
        serialLabel = new javax.swing.JLabel();
        timeOffsetLabel = new javax.swing.JLabel();
        downloadLabel = new javax.swing.JLabel();
        spacerLabel = new javax.swing.JLabel();

        // Three columns. Row 0 holds the icon, the name and the address. The summary is on row 1,
        // the four info labels are on rows 2 to 5, and a spacer is on row 6, each spanning all
        // three columns.
        setLayout(new java.awt.GridBagLayout());

        setBackground(new java.awt.Color(204, 204, 255));
        // Setting minimum and preferred size to 489 by 126 gives the panel a fixed default
        // footprint, whatever text the labels hold.
        setMinimumSize(new java.awt.Dimension(489, 126));
        setPreferredSize(new java.awt.Dimension(489, 126));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 6, 0, 0);
        add(iconLabel, gridBagConstraints);

        nameLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 24));
        nameLabel.setText("ReplayTV Living Room");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 0, 0);
        add(nameLabel, gridBagConstraints);

        addressLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12));
        addressLabel.setText("10.0.0.1:80");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 6);
        add(addressLabel, gridBagConstraints);

        summaryLabel.setBackground(new java.awt.Color(0, 0, 140));
        summaryLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12));
        summaryLabel.setForeground(new java.awt.Color(255, 255, 255));
        summaryLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        summaryLabel.setText("DVR has 4 categories, 10 channels and 48 shows recorded");
        summaryLabel.setMaximumSize(new java.awt.Dimension(32768, 24));
        summaryLabel.setMinimumSize(new java.awt.Dimension(200, 24));
        summaryLabel.setPreferredSize(new java.awt.Dimension(400, 24));
        // Opaque must be set so the dark blue background is painted behind the white summary text.
        summaryLabel.setOpaque(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 6, 0, 6);
        add(summaryLabel, gridBagConstraints);

        capacityLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        capacityLabel.setText("Total Capacity 40GB, available space is 3GB (approx 3 hours @ Standard Quality)");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 12, 0, 6);
        add(capacityLabel, gridBagConstraints);

        serialLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        serialLabel.setText("Serial # 54031233321234ZA1");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 6);
        add(serialLabel, gridBagConstraints);

        timeOffsetLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        timeOffsetLabel.setText("Time Offset from this computer is -1 seconds");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 6);
        add(timeOffsetLabel, gridBagConstraints);

        downloadLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
        downloadLabel.setText("Allow maximum of 1 download @ 600KB/sec each (3 downloads queued up)");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 6);
        add(downloadLabel, gridBagConstraints);

        spacerLabel.setText(" ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        // The spacer carries the panel's only vertical weight, so all extra height goes below the
        // info lines and they stay packed at the top.
        gridBagConstraints.weighty = 1.0;
        add(spacerLabel, gridBagConstraints);

    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel addressLabel;
    private javax.swing.JLabel capacityLabel;
    private javax.swing.JLabel downloadLabel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel serialLabel;
    private javax.swing.JLabel spacerLabel;
    private javax.swing.JLabel summaryLabel;
    private javax.swing.JLabel timeOffsetLabel;
    // End of variables declaration//GEN-END:variables

}
