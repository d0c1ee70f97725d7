/*
 * Shows and edits the TV guide settings held by the TVGuideManager singleton: proxy, automatic
 * update time, days to keep, email options, highlight colors, and the zip code and provider
 * lineups. init() must run first, because buildComponents() creates every control that the other
 * methods read. refresh() or setListings() then loads the controls and keeps two ListingSource
 * references: the original as a baseline, and a copy that the zip/provider dialog and the channel
 * editor change. validateInput() checks the fields, and save() calls it before writing anything
 * back to the manager. When listingsChanged() reports a difference, save() installs the working
 * copy, clears the stored shows and offers to download listings again.
 */
package velneto.ReplayUI.G;

import velneto.ReplayUI.H.TVListingsPanel;
import velneto.ReplayUI.H.LineupSetup;
import velneto.ReplayUI.H.ChannelEditor;
import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.dvaMainFrame;
import velneto.TVGuide.ListingSource;
import velneto.TVGuide.TVGuideManager;
import velneto.TVGuide.ListingsProvider;
import velneto.velneTo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
  * Edit panel for user controllable TV Guide options like update time
  * days to get, etc.
  */
public class TVGuideOptionsPanel extends PropertiesPage
{
   //=============================================================
   // Fonts and other common/reused objects
   //=============================================================
   static Font 					 				labelFont=new Font("Sans Serif",Font.PLAIN, 12);

   //=============================================================
   // Misc data elements
   //=============================================================
   private ChannelEditor        		channelEditor=null;
   /**
    * Created on the first Change Zip/Provider click and reused after that.
    */
   private velneto.ReplayUI.H.ZipProviderDialog        zipProviderDialog=null;
   /**
    * Captured once per panel. save() reads the enabled state from it before anything changes, and
    * onSendEmail() changes and then restores settings through it.
    */
   private TVGuideManager         tvGuide=TVGuideManager.getInstance();
   /**
    * The listing source given to setListings(), kept as the baseline that listingsChanged()
    * compares against. save() releases it and sets it to null once a changed working copy replaces
    * it.
    */
   private ListingSource                     savedListings=null;
   /**
    * Working copy made by copy() in setListings(). The zip/provider dialog replaces it, the
    * channel editor edits it in place, and save() installs it as the default listing when it
    * differs from savedListings.
    */
   private ListingSource                     currentListings=null;
   /**
    * Twelve-hour pattern with an AM/PM marker, such as "1:30 AM". setListings() formats the stored
    * update time with it, and validateInput() and save() parse the field with it, so display and
    * parsing agree.
    */
   private SimpleDateFormat		 								timeFormat=new SimpleDateFormat("h:mm a");
   /**
    * Created in save() the first time a download prompt is needed.
    */
   private velneto.ReplayUI.Util.BypassableMessage														bypassDialog=null;
	/**
	 * The three color combo boxes are built from this array, so combo index i always means
	 * colorOptions[i]. selectColorOption() and save() both rely on that match.
	 */
	private velneto.L.HighlightColor colorOptions[]=velneto.L.ReplayDevice.getColors();
	//=============================================================
	// Color cell renderer/combo box support for cell rendering
	//=============================================================
	class ColorCellRenderer extends JPanel implements ListCellRenderer
	{
		/**
		 * A label holding one space, painted only through its background, shows the color sample.
		 */
		JLabel swatch=new JLabel(" ");
		JLabel nameLabel=null;
	   /**
	    * buildComponents() gives the swatch this same size as its minimum, maximum and preferred
	    * size, so GridBagLayout cannot stretch or shrink it.
	    */
	   Dimension 	swatchSize=new Dimension(30,13);
		GridBagLayout layout=new GridBagLayout();
		/**
		 * Light blue background that marks the selected row in the dropdown.
		 */
		Color selectedBackground=new Color(200,200,255);

		/**
		 * Lays out one row: a fixed-size color swatch in column 0, then the option's display name
		 * in column 1, which takes the remaining width.
		 */
		ColorCellRenderer()
		{
			// set up a color swatch label followed by the option name
			this.setLayout(layout);
         swatch.setMinimumSize(swatchSize);
         swatch.setMaximumSize(swatchSize);
         swatch.setPreferredSize(swatchSize);
         swatch.setSize(swatchSize.width, swatchSize.height);
			// A JLabel is not opaque by default, and without this the background color would never
			// be painted.
			swatch.setOpaque(true);
			swatch.setBorder(new LineBorder(Color.black,2));
			// Column 0 with zero weight and no fill keeps the swatch at its fixed size against the
			// left edge.
			add(swatch,new GridBagConstraints(0, 0, 1, 1, 0, 0,
				   				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
			nameLabel=new JLabel("");
			nameLabel.setFont(labelFont);
			// weightx 1 with horizontal fill lets the name take any width left over in the row.
			add(nameLabel,new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
		}

		/**
		 * One renderer is shared by all three color boxes. Each call sets the swatch, the name and
		 * the background on this same panel and returns it, so nothing from one cell carries over
		 * unless a branch skips a step.
		 */
		public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
		{
			velneto.L.HighlightColor option=(velneto.L.HighlightColor) value;

			// JComboBox passes null when nothing is selected. That case gets a black swatch and an
			// empty name, and returns before the background step, so the panel keeps whatever
			// background the previous call set.
			if (option==null)
			{
				swatch.setBackground(Color.BLACK);
				nameLabel.setText("");
				return this;
			}
			else
			{
				swatch.setBackground(option.getColor());
				nameLabel.setText(option.getDisplayName());
			}

			// Selected rows get the light blue background; other rows take the list's own
			// background so they match the surrounding list.
			if (isSelected==true)
					setBackground(selectedBackground);
			else
					setBackground(list.getBackground());

			return this;
		}
	}

	/**
	 * The single renderer instance that init() installs on all three color boxes.
	 */
	ColorCellRenderer colorRenderer=new ColorCellRenderer();
 	/**
 	 * Holds the result of the most recent updateEmailEnabled() call.
 	 */
 	boolean emailAvailable=false;

   /**
    * Builds nothing. The controls exist only after init() calls buildComponents(), so init() must
    * come before refresh(), setListings(), validateInput() or save().
    */
   TVGuideOptionsPanel()
   {
   }



   //////////////////////////////////////////////////////////////////////////////////
   // Init()
   //
   // Builds the panel's components and hooks up the color renderers.
   //
   // Inputs :   None
   //
   // Results:   NONE
   //////////////////////////////////////////////////////////////////////////////////
   public void 				init()
   {
      // build our components - default grid bag layout
      buildComponents();

      // set the color cell renderer for all the color combo boxes
      conflictColorBox.setRenderer(colorRenderer);
      recordedColorBox.setRenderer(colorRenderer);
      otherTimeColorBox.setRenderer(colorRenderer);
   }


   //////////////////////////////////////////////////////////////////////////////////
   // updateEmailEnabled()
   //
   /**
	 * Refreshes the email enabled toggle based on the email options set at the
	 * system level.
	 */
   //////////////////////////////////////////////////////////////////////////////////
   public void 				updateEmailEnabled()
   {
   	// Only the enabled state of the email controls follows the system email setting. Their checked
   	// state and text are left as they are, and setListings() sets those separately.
   	emailAvailable=EmailAvailability.getInstance().isEmailEnabled();
   	upcomingEmailCheck.setEnabled(emailAvailable);
   	conflictEmailCheck.setEnabled(emailAvailable);
   	sendEmailButton.setEnabled(emailAvailable);
      emailDaysField.setEnabled(emailAvailable);
   }



   //////////////////////////////////////////////////////////////////////////////////
   // refresh()
   //
   /**
	 * Core Method:  Loads the panel's fields from the current TV Guide listings
	 * and settings.
	 *
	 * @return Nothing.
	 */
   //////////////////////////////////////////////////////////////////////////////////
   public void 				refresh()
   {
		// Reloads the panel from the guide's current default listing. Any working copy already
		// being edited is replaced by a fresh copy.
		setListings(TVGuideManager.getInstance().getDefaultListing());
   }



   //////////////////////////////////////////////////////////////////////////////////
   // setListings()
   //
   /**
	 *  Core Method: Sets the TV providers/channels/zip code that are appropriate
	 *  to the panel and displays them, working on a clone of them.
	 *
	 * @param The pointer to the TV Guide listings for the currently selected channels.
	 * @return Nothing.
	 */
   //////////////////////////////////////////////////////////////////////////////////
   public void 				setListings(ListingSource listings)
   {
      // Holds the guide's last update time; it is null when the guide has never been updated.
      Date      savedTime;
   	// Stored auto-update time as minutes since midnight, split into hr and minutes below.
   	int       minOfDay;
   	int       hr;
   	int       minutes;
   	// Settings come from the singleton, while provider and channel data come from the listings
   	// argument.
   	TVGuideManager guide=TVGuideManager.getInstance();

   	//-- remember the passed in original set of listings
   	savedListings=listings;

   	// clone the listings passed into us for modification on the panel (we are woking with
   	// a set of the providers/channels that can be modified and saved
   	currentListings=savedListings.copy();

   	// update all the field values from the system values
   	enableGuideCheck.setSelected(guide.isEnabled());
   	// The lineup labels show the working copy, which is the same data the zip and channel editors
   	// will change.
   	updateLineupLabels(currentListings);
   	// The proxy checkbox and the proxy host and port fields are filled independently, so a stored
   	// URL still shows even when the proxy is switched off.
   	useProxyCheck.setSelected(guide.isProxyEnabled());

   	// set up proxy host/port if specified - blank out otherwise
	   URL				proxyUrl=guide.getProxyUrl();

   	// With no stored proxy URL, both fields are blanked so that text from an earlier load does not
   	// remain.
   	if (proxyUrl!=null)
   	{
	      // The URL's host part goes to the host field; any path in the URL is not shown.
	      proxyHostField.setText(proxyUrl.getHost());
         // URL.getPort() returns -1 when the URL names no port, so the field is left blank rather
         // than showing "-1" or "0".
         if (proxyUrl.getPort()<=0)
         	proxyPortField.setText("");
         else
         	proxyPortField.setText(String.valueOf(proxyUrl.getPort()));
   	}
   	else
   	{
      	// Both proxy fields are cleared together.
      	proxyHostField.setText("");
      	proxyPortField.setText("");
   	}

   	// show the last time the guide was updated
   	savedTime=guide.getGuide().getLastUpdated();
   	// A null last-update time gets its own message instead of printing "null".
   	if (savedTime==null)
	   		lastUpdatedLabel.setText("Guide has never been updated/downloaded");
   	else
	   	lastUpdatedLabel.setText("Guide Last Updated at " + savedTime);

   	// set up auto update stuff
   	autoUpdateCheck.setSelected(guide.isAutoUpdate());
   	// Email checkboxes are loaded here even while disabled; updateEmailEnabled() only controls
   	// whether they can be clicked.
   	upcomingEmailCheck.setSelected(guide.isSendUpcomingShows());
   	conflictEmailCheck.setSelected(guide.isSendUpcomingConflicts());
      // Example: a stored 90 gives hr 1 and minutes 30, which formats as "1:30 AM"; 1350 gives 22
      // and 30, which shows as "10:30 PM".
      minOfDay=guide.getAutoUpdateMinute();
      hr=minOfDay/60;
      minutes=minOfDay%60;
      Calendar		cal=Calendar.getInstance();
      // clear() resets every Calendar field first, so the formatted time depends only on the hour
      // and minute set next.
      cal.clear();
      cal.set(Calendar.HOUR_OF_DAY,hr);
      cal.set(Calendar.MINUTE,minutes);
      // Only hour, minute and the AM/PM marker reach the field, because that is all the h:mm a
      // pattern prints.
      updateTimeField.setText(timeFormat.format(cal.getTime()));

   	// set up number of days to keep
   	keepDaysField.setText(String.valueOf(guide.getKeepDays()));

      // The number of days that upcoming-show emails cover; validateInput() accepts 0 to 20 here.
      emailDaysField.setText(String.valueOf(guide.getUpcomingDaysAhead()));
   	// Loads whether upcoming-recording calculations count shows recorded today.
   	todayRecordingsCheck.setSelected(guide.isConsiderTodaysRecordings());

   	// ugly color combo boxes to initialize
   	selectColorOption(conflictColorBox,guide.getConflictsColor());
   	// All three boxes share the same option array, so each lookup below uses identical indexing.
   	selectColorOption(recordedColorBox,guide.getAlreadyRecordedColor());
   	selectColorOption(otherTimeColorBox,guide.getRecordsAtAnotherTimeColor());

   }

	/**
	 * Selects in the combo the entry that is the same object as colorOption. The test is reference
	 * equality (==), so it only matches when the guide keeps the very objects that getColors()
	 * returned. The first match wins. When nothing matches, including when colorOption is null,
	 * the combo keeps its previous selection.
	 */
	void selectColorOption(JComboBox combo,velneto.L.HighlightColor colorOption)
	{
		// Loop index; it is also the combo index, because each box was built from colorOptions in
		// the same order.
		int			i;

		// Linear scan; the options array is small and fixed.
		for(i=0; i<colorOptions.length; i++)
			if (colorOption==colorOptions[i])
			{
				// setSelectedIndex() fires the combo's own selection events, but this panel
				// registers no listeners on the color boxes.
				combo.setSelectedIndex(i);
				// Stops at the first match, so duplicate references in the array would always pick
				// the lower index.
				break;
			}
	}



   //////////////////////////////////////////////////////////////////////////////////
   // reset()
   //
   //
   /**
	 * Core method: Called to reset or refresh the view of the UI elements.
	 * A no-op for this panel.
	 *
	 * @return Nothing Yet.
	 */
   //////////////////////////////////////////////////////////////////////////////////
   public void 				reset()
   {
   }



   //////////////////////////////////////////////////////////////////////////////////
   // findDuplicateChannel()
   //
   /**
	 *   Sometimes two selected providers have the same, or nearly the same,
	 *  channel lineup.  VelneTo uses the channel # to pull the TV listings, so
	 *  duplicate numbers are harmful.  This method gathers the channels of all
	 *  providers, sorts them by number and returns the first duplicated channel
	 *  number, or -1 if there is none.
	 */
   //////////////////////////////////////////////////////////////////////////////////
	int		findDuplicateChannel(ListingSource listings)
	{
		// Collects every counted channel of every provider in one list so that they can be sorted
		// together.
		Vector   	channels=null;
      // Lineup of the provider being scanned; it can be null, in which case that provider is
      // skipped.
      velneto.TVGuide.GuideChannel[]     lineup;
      // Read once, and used for both the loop bound and the log line below.
      int            providerCount;

		// if no listings, no lineup, can't be any channel problem
		if (listings.getProviderCount()==0)
			return(-1);
		else if (listings.getZip()==null)
			return(-1);

	   // 100 is only a starting capacity; the Vector grows as channels are added.
	   channels=new Vector(100);
	   // Providers are numbered 0 to providerCount-1, matching the getProvider(i) calls below.
	   providerCount=listings.getProviderCount();

		for(int i=0; i<providerCount; i++)
		{
			// A provider with no channel array contributes nothing and does not stop the scan of
			// the rest.
			if ((lineup=listings.getProvider(i).getChannels())==null)
				continue;

         // Grows the Vector once per provider instead of once per added channel.
         channels.ensureCapacity(channels.size()+lineup.length);
			for(int s=0; s<lineup.length; s++)
			{
				// skip channels flagged as not to be counted
				if (lineup[s].isExcluded()==true)
					continue;
				// Only channels that are not excluded reach the sort. An excluded channel that
				// shares a number with a counted channel is therefore never reported.
				channels.add(lineup[s]);
			}

		}

		// The provider count logged here includes providers skipped for having no lineup.
		velneto.Logger.Log.info("TVGUIDE_PROPS:: Found " + providerCount + " providers and " + channels.size() + " channels");

		// sort the list of channels based on their channel number
		Collections.sort(channels,new Comparator()
		{
			// Fields reused on every compare() call to hold the two cast channels; they carry no
			// meaning between calls.
			velneto.TVGuide.GuideChannel	first=null;
			velneto.TVGuide.GuideChannel	second=null;

			// Returns -1 when the first number is larger, so larger numbers sort earlier.
			public int compare(Object obj1,Object obj2)
			{
				first=(velneto.TVGuide.GuideChannel) obj1;
				second=(velneto.TVGuide.GuideChannel) obj2;

				// Both channels are compared only by getNumber(); channels with equal numbers
				// compare as 0 and end up next to each other.
				if (first.getNumber()>second.getNumber())
					return(-1);
				if (first.getNumber()<second.getNumber())
					return(1);
				return(0);
			}
		});

		// now look for a duplicate since they'll be together numerically
		int   size=channels.size();
		// Starting value for the comparison of the first channel in the scan below.
		int   prevNumber=-1;
		// Number of the channel currently being examined in the scan.
		int   number=-1;
		velneto.TVGuide.GuideChannel  channel=null;

		// Example: counted channels 2, 7, 5, 5 sort to 7, 5, 5, 2. At index 2 the number 5 equals
		// prevNumber 5, so 5 is logged and returned. Channels 2, 5, 7 never match and give -1.
		for(int i=0; i<size; i++)
		{
			channel=(velneto.TVGuide.GuideChannel) channels.get(i);
			number=channel.getNumber();

			// Any one repeated number is enough; this returns the first one met in descending
			// order, which is the highest duplicated number.
			if (number==prevNumber)
			{
				velneto.Logger.Log.info("TVGUIDE_PROPS:: Duplicate channel #" + number + " at index " + i);
				return(number);
			}
			prevNumber=number;
		}

		// No two counted channels share a number, or there were no channels at all.
		return(-1);
	}


   //////////////////////////////////////////////////////////////////////////////////
   // validateInput()
   //
   /**
	 * <p>Verifies the data that the user has entered before saving</p>
	 *
	 * @param Nothing.
	 * @return Nothing. (AOK is assumed) if error, throws
	 * @throws InvalidPropertiesException with the message describing the problem
	 */
   //////////////////////////////////////////////////////////////////////////////////
   public void 				validateInput() throws InvalidPropertiesException
   {
   	// Holds the number returned by findDuplicateChannel(); -1 means no duplicate was found.
   	int 	duplicate=-1;

   	// make sure proxy port # is valid only if proxy specified
   	if (useProxyCheck.isSelected() || proxyPortField.getText().trim().length()!=0)
   		parseBoundedInt(proxyPortField.getText(),1,65535,"TV Listings Proxy Port #");

   	// validate the day # values
		parseBoundedInt(keepDaysField.getText(),1,20,"TV Days forward");
		// Email days are checked whether or not either email option is checked.
		parseBoundedInt(emailDaysField.getText(),0,20,"Email Upcoming TV Days ahead");

    	// if we are enabling the guide, make sure we have some providers,
   	// a valid update time and if we are using a proxy, the proxyHost should be filled in
   	if (enableGuideCheck.isSelected())
   	{
   		// Trimmed, so a host of spaces counts as blank. Only the host is required here; the port
   		// was already checked above.
   		if (useProxyCheck.isSelected()==true && proxyHostField.getText().trim().length()==0)
	   		throw new InvalidPropertiesException("The Proxy host for the TV Guide cannot be blank when the proxy is enabled");

	   	// A time is required only when automatic updates are on. Otherwise the field is not
	   	// checked here, and save() ignores text that does not parse.
	   	if (autoUpdateCheck.isSelected()==true)
	   	{
	   		// Trimmed before the blank check and the parse, as in save().
	   		String		updateTimeInput=updateTimeField.getText().trim();

				// Blank input gets its own message, separate from the formatting error.
				if (updateTimeInput.length()==0)
					throw new InvalidPropertiesException("The TV Guide Auto Update time must not be blank when enabling automatic updates");

				// The catch also turns the InvalidPropertiesException thrown just above into the same message, so every
				// parse failure reports one way.
				try
				{
					// SimpleDateFormat.parse(String) throws ParseException for text it cannot
					// read, so the failure normally arrives in the catch below rather than as a
					// null result.
					if (timeFormat.parse(updateTimeInput)==null)
			   		throw new InvalidPropertiesException("The TV Guide Auto Update time is not correctly formatted or is invalid (use HH:MM AM)");
				}
				catch(Exception e)
				{
		   		// Whatever the cause, the user sees the same formatting message.
		   		throw new InvalidPropertiesException("The TV Guide Auto Update time is not correctly formatted or is invalid (use HH:MM AM)");
				}
	   	}

	   	// Checked on the working copy, which reflects any changes made in the zip/provider dialog
	   	// since the last load.
	   	if (currentListings.getProviderCount()==0)
	   		throw new InvalidPropertiesException("You must select at least one Listing Lineup/Provider when enabling the TV Guide");
   	}

		//---
		//--- Check for duplicate channel #'s
		//---

	   if ((duplicate=findDuplicateChannel(currentListings))!=-1)
	   		throw new InvalidPropertiesException(
	   			"Duplicate Channel #" + duplicate + " found.  All channels numbers must be unique.\n" +
	   			"Use the Add/Remove Channels controls to remove any duplicate channel numbers or\n" +
	   			"change the provider channel # offsets to match your ReplayTVs");
   }


   //////////////////////////////////////////////////////////////////////////////////
   // listingsChanged()
   //
   /**
	 * <p> Called to see if the set of providers, channels, etc have changed at all.
	 * A very deep examination is made to see if there is any change in the listing
	 *
	 * @param listings The new set of listings that would replace the old set
	 *
	 * @return True if there is difference between the listings, false if not.
	 */
   //////////////////////////////////////////////////////////////////////////////////
	boolean	listingsChanged(ListingSource listings)
	{
		// we'll check the very crude right now - if anything at all is different, throw
		// away the old setup and take the new one.

		if ((listings.getZip()!=null) != (this.savedListings.getZip()!=null))
		{
			// One listing has a zip code and the other does not, so they differ.
			velneto.Logger.Log.info("TVGUIDE_PROPS:: TV Zip Code NULL status changed -- listings have changed");
			return(true);
		}
		else if (listings.getZip()==null)
		{
			// Neither listing has a zip code. The providers are not compared at all, so a
			// provider-only difference with no zip code reports no change.
			velneto.Logger.Log.info("TVGUIDE_PROPS:: TV Zip code unchanged and null - NO listings change");
			return(false);
		}

		// both listings zip codes are non-null, compare them
		if (listings.getZip().equals(this.savedListings.getZip())==false)
		{
			// Zip codes are compared with String.equals, so case or spacing differences count as a
			// change.
			velneto.Logger.Log.info("TVGUIDE_PROPS:: TV Zip Code changed -- listings have changed");
			return(true);
		}

		// the lineups/providers - you never know ...
		ListingsProvider[]	listingsProviders=this.savedListings.getProviders();
		// The candidate listing's provider array, compared with the baseline below.
		ListingsProvider[]	newProviders=listings.getProviders();

		// Same pattern as the zip check: a difference in whether the arrays exist counts as a
		// change, and both missing counts as no change.
		if ((listingsProviders!=null) != (newProviders!=null))
		{
			velneto.Logger.Log.info("TVGUIDE_PROPS:: Provider List NULL status changed -- listings have changed");
			return(true);
		}
		else if (listingsProviders==null)
		{
			// Both provider arrays are null, so there is nothing further to compare.
			velneto.Logger.Log.info("TVGUIDE_PROPS:: Provider list unchanged and null -- NO listings change");
			return(false);
		}

		// we have same # of providers?
		if (listingsProviders.length!=newProviders.length)
		{
			// Example: going from two providers to three returns true here without looking at any
			// channel.
			velneto.Logger.Log.info("TVGUIDE_PROPS:: Provider count has changed -- listings have changed");
			return(true);
		}

		// Providers are compared position by position, so the same providers in a different order
		// count as a change.
		ListingsProvider 	listingsProvider=null;
		ListingsProvider 	newProvider=null;
		velneto.TVGuide.GuideChannel[]	listingsLineup=null;
		velneto.TVGuide.GuideChannel[]	newLineup=null;

		// The walk stops at the first difference; reaching the end of the loop means every
		// provider and channel matched.
		for(int i=0; i<listingsProviders.length; i++)
		{
			listingsProvider=listingsProviders[i];
			newProvider=newProviders[i];

			// are the providers different ?
			if (listingsProvider.sameProvider(newProvider)==false)
			{
				velneto.Logger.Log.info("TVGUIDE_PROPS:: Providers have changed -- listings have changed");
				return(true);
			}

			// we have non-null lineups that same channel count?
			listingsLineup=listingsProvider.getChannels();
			newLineup=newProvider.getChannels();

			// A lineup that exists in only one of the two listings counts as a change.
			if ((listingsLineup!=null) != (newLineup!=null))
			{
				velneto.Logger.Log.info("TVGUIDE_PROPS:: Provider lineup NULL status has changed -- listings have changed");
				return(true);
			}
			else if (listingsLineup==null)
			{
				// Both lineups are null, so this provider pair matches and the loop moves to the
				// next provider.
				velneto.Logger.Log.info("TVGUIDE_PROPS:: Provider lineups unchanged and null -- provider is unchanged, on to next provider");
				continue;
			}

			// we have differing provider channel lineup counts?
			if (listingsLineup.length!=newLineup.length)
			{
				// A count check first, so the channel-by-channel loop below never reads past the
				// end of the shorter array.
				velneto.Logger.Log.info("TVGUIDE_PROPS:: Provider lineups have different channel counts -- listings have changed");
				return(true);
			}

			// deep deep inspection of a deep sort.  Compare the individual channels
			// of each
			for(int k=0; k<listingsLineup.length; k++)
				if (listingsLineup[k].sameChannel(newLineup[k])==false)
				{
					// Logs and returns on the first channel pair that sameChannel() rejects.
					velneto.Logger.Log.info("TVGUIDE_PROPS:: Change in one (or more) channels in provider lineup -- listings have changed");
					return(true);
				}
		}

		// Every zip code, provider, lineup and channel matched.
		velneto.Logger.Log.info("TVGUIDE_PROPS:: No changes found in listings");
		return(false);
	}


	//////////////////////////////////////////////////////////////////////////////////
   // save()
   //
   /**
	 * <p>Validates and then saves the panel's values into the TV Guide settings</p>
	 *
	 * @param Nothing.
	 *
	 * @return Nothing.
	 */
   //////////////////////////////////////////////////////////////////////////////////
   public void 				save() throws InvalidPropertiesException
   {
   	// Stays 0 when the proxy is off and the port field is blank, and that 0 is what setProxy()
   	// receives.
   	int 			proxyPort=0;
      // The hour and minute of the update time are set in the parsing block further down, not
      // through these variables.
      int       hour=0;
      int       min=0;
      // Starts true only when the guide is currently disabled and the checkbox would enable it.
      // Example: guide off, box checked gives true; guide already on gives false, whatever the box
      // shows. The days and listings checks below can also set it.
      boolean	tvListingReload=(tvGuide.isEnabled()==false ? enableGuideCheck.isSelected() : false);
		// Set only when the days-to-keep value changes; it controls the warning about more than 12
		// days.
		boolean	reloadGuide=false;

    	// Validation runs before anything is written to the guide, so a bad field throws InvalidPropertiesException and
    	// leaves every stored setting unchanged.
    	validateInput();

   	// make sure proxy port # is valid only if proxy specified
   	if (useProxyCheck.isSelected() || proxyPortField.getText().trim().length()!=0)
   		proxyPort=parseBoundedInt(proxyPortField.getText(),1,65535,"TV Listings Proxy Port #");

   	// Read now and compared with the stored value further down, before that value is overwritten.
   	int	providerDays=parseBoundedInt(keepDaysField.getText(),1,20,"TV Days forward");
   	int	emailDays=parseBoundedInt(emailDaysField.getText(),0,20,"Email Upcoming TV Days ahead");

   	// get pointer to the VelneTo Object for updating this data
   	TVGuideManager	 		guide=TVGuideManager.getInstance();

		// update overall TV Guide enabled/disabled state now
		guide.setEnabled(enableGuideCheck.isSelected());

		// set proxy stuff
		guide.setProxy(proxyHostField.getText().trim(),proxyPort);
		guide.setProxyEnabled(useProxyCheck.isSelected());

		// set auto update stuff too
		guide.setAutoUpdate(autoUpdateCheck.isSelected());
   	// The email options are stored whether or not email is available at the system level.
   	guide.setSendUpcomingShows(upcomingEmailCheck.isSelected());
   	guide.setSendUpcomingConflicts(conflictEmailCheck.isSelected());

   	// see if the # of days forward are changed, if not, no chance of new downloads
   	if (providerDays!=guide.getKeepDays())
   	{
   		tvListingReload=true;
			reloadGuide=true;
   	}

		// The email days are stored right after the days to keep, using the values parsed above.
		guide.setKeepDays(providerDays);
		guide.setUpcomingDaysAhead(emailDays);

		// warn when more days are asked for than providers usually have
		if (reloadGuide==true && providerDays>12)
			JOptionPane.showMessageDialog(this,"TV Listing Providers usually do not have more than 12 days of future listings.\n" +
			  																   "You can put in a larger number (as you have), but VelneTo may retreive fewer\n" +
			  																   "days than you asked for.  VelneTo will always try for the number of days you\n" +
			  																   "entered, but you should be aware it's unlikely you'll see that many days.",
			  	"FYI on Number of TV Listing Days",JOptionPane.WARNING_MESSAGE);

		//
		// ***** if the channels or providers have changed, clear the shows and
		//------   install the new providers/channels
		//
		if (listingsChanged(currentListings)==true)
	   	{
			velneto.Logger.Log.info("TV_GUIDE_PROPERTIES:: TV Providers/Channels changed - installing new providers/channels");

			// it is safe to delete the TV Guide listings -- we know they are different
			guide.getGuide().clearShows();

			// now install the new listings
			guide.setDefaultListing(currentListings);
	      // The old baseline is released and both references are set to null, so this panel holds
	      // no listings until refresh() or setListings() runs again.
	      savedListings.release();
	      savedListings=null;
	      currentListings=null;
	      // Grids are reset after the new listing is installed, so they are rebuilt from the new
	      // lineup.
	      guide.getGuide().resetGrids();
	      // A changed lineup always leads to the download prompt below.
	      tvListingReload=true;
	   	}

   	// set up auto-update time value on TV Guide as minutes of the day
   	try
   	{
   		// Stays null when the field cannot be parsed, and the null result leads to no update.
   		Date	updateTime=null;

   		// Example: "10:30 PM" parses to hour 22 and minute 30, stored as 22*60+30 = 1350 minutes.
   		// Text that fails to parse lands in the empty catch and leaves the previous stored minute
   		// as it was.
   		if ((updateTime=timeFormat.parse(updateTimeField.getText().trim()))!=null)
   		{
			   Calendar		cal=Calendar.getInstance();
				cal.setTime(updateTime);
	   		// HOUR_OF_DAY is the 24-hour value, so PM times store above 720.
	   		guide.setAutoUpdateMinute((cal.get(Calendar.HOUR_OF_DAY)*60)+cal.get(Calendar.MINUTE));
   		}
		}
		catch(Exception e)
		{
		}


   	//
   	// ***** Installation of display option stuff
   	//

   	guide.setConsiderTodaysRecordings(todayRecordingsCheck.isSelected());

   	// Each box was built from colorOptions, so its selected index picks the matching option from
   	// that array.
   	guide.setConflictsColor(colorOptions[conflictColorBox.getSelectedIndex()]);
   	guide.setAlreadyRecordedColor(colorOptions[recordedColorBox.getSelectedIndex()]);
   	guide.setRecordsAtAnotherTimeColor(colorOptions[otherTimeColorBox.getSelectedIndex()]);

   	// enable the TV Listings panel in the tabbed pane
      dvaMainFrame		root=(dvaMainFrame) dvaMainFrame.getRootFrame();

      // The listings tab follows the enabled state that was just stored, not the checkbox
      // directly.
      root.setListingsTabEnabled(guide.isEnabled());

      // if the guide was turned on, or certain options have changed, ask the user
      // to download the TV Listings now or later
      if (tvListingReload==true)
      {
	   	// prompt user about ability to download listings now w/bypass if user chooses
      	if (bypassDialog==null)
	   		bypassDialog=new velneto.ReplayUI.Util.BypassableMessage(dvaMainFrame.getRootFrame(),velneTo.getVelneTo().getPersistentStore().getSection("main_ui").getChild("BYPASSABLES"));

	   	// "DO_TVLISTING_DOWNLOAD" names this prompt in that store. The download starts only when
	   	// confirm() returns true.
	   	if (bypassDialog.confirm("Download TV Listings",
	   					 "VelneTo is about to download a new set of TV Listings to reflect the changes\n" +
									 "you have made to the TV properties.  This is OPTIONAL (you can do it later if\n" +
									 "you'd like) and will likely take a few minutes to complete.  If you do not want\n" +
									 "do this now, you can Cancel this download.","DO_TVLISTING_DOWNLOAD")==true)
	   	{
				// Starting the update is left to the listings panel; save() returns without
				// waiting for it.
				TVListingsPanel.getInstance().startListingsUpdate();
	    	}
      }
   }



	//////////////////////////////////////////////////////////////////////////////////
   // updateLineupLabels()
   //
   /**
	 *  Updates the Zip/Provider labels for the side of the panel that allows
	 * us to choose/setup our zip codes and lineups.
	 */
   //////////////////////////////////////////////////////////////////////////////////
   private void 				updateLineupLabels(ListingSource listings)
   {
  		// A null zip code shows "Not Selected" instead of "null".
  		if (listings.getZip()==null)
			zipLabel.setText("Zip/Postal Code: Not Selected");
  		else
			zipLabel.setText("Zip/Postal Code: " + listings.getZip());

      // All three labels are reset first, so a lineup with fewer providers does not leave names
      // from an earlier load.
      primaryLineupLabel.setText("Primary Lineup: N/A");
      secondaryLineupLabel.setText("Secondary Lineup: N/A");
      tertiaryLineupLabel.setText("Tertiary Lineup: N/A");

      // cases fall through so every available lineup gets its label
      switch(listings.getProviderCount())
      {
      	// The cases fall through. Example: with 2 providers, case 2 fills the secondary label,
      	// then case 1 fills the primary and breaks, and the tertiary label stays "N/A".
      	case 3:
      	{
      		ListingsProvider provider=listings.getProvider(2);
            // Secondary and tertiary labels show the provider's channel offset after "+"; the
            // primary label does not.
            tertiaryLineupLabel.setText("Tertiary Lineup: " + provider.getName() + " (+" + provider.getOffset() + ")");
      	}

	      case 2:
      	{
      		ListingsProvider provider=listings.getProvider(1);
            secondaryLineupLabel.setText("Secondary Lineup: " + provider.getName() + " (+" + provider.getOffset() + ")");
      	}

	      case 1:
      	{
      		ListingsProvider provider=listings.getProvider(0);
            // The primary label shows only the name, with no offset.
            primaryLineupLabel.setText("Primary Lineup: " + provider.getName());
            break;
      	}

      	// Provider counts of 0 or above 3 match no case, so every label keeps "N/A".
      	default:
      		break;
		}
   }



   //////////////////////////////////////////////////////////////////////////////////
   // offerWiRNSSetup()
   /**
	 * Core Method: Called to check and see if a device of type "WiRNS" is avaialable on
	 * the network, to which a user might want the TV Guide side of VelneTo to get
	 * their TV Listings from.  If one is found, the user is asked whether to use it,
	 * and if they accept, the guide and proxy settings are pointed at it.
	 */
   //////////////////////////////////////////////////////////////////////////////////
   private void 				offerWiRNSSetup()
   {
   	//-- if the proxy is enabled in some way, don't offer (user has obviously taken hand)
   	if (useProxyCheck.isSelected()==true)
   		return;

		// Scans the known devices for the first one that resolves and whose type name is exactly
		// "WIRNS".
		Enumeration		devices=velneto.L.ReplayDevice.getDeviceEnumeration();
		velneto.L.ReplayDevice		wirns=null;
		velneto.L.ReplayDevice		probe=null;

		// Stops at the first match, so with several matching devices the one found first is
		// offered.
		for(; devices.hasMoreElements(); )
		{
			probe=(velneto.L.ReplayDevice) devices.nextElement();

			// skip devices that don't resolve
			if (velneto.L.ReplayClient.find(probe)==null)
				continue;

			// Exact, case-sensitive comparison with the type name.
			if (probe.getDeviceType().getName().equals("WIRNS"))
			{
				wirns=probe;
				break;
			}
		}

		// we have a probed device?  If not, just skip it all
		if (wirns==null)
			return;

		// Shows the device's address so the user can see which device will be used.
		String 	msg=
			"An instance of WiRNS has been detected at " + wirns.getIpAddr() + " on your network.\n" +
			"WiRNS is often used to provide TV listings for ReplayTVs and other devices\n" +
			"you may have.  If you use WiRNS for TV listings, it is generally best to have\n" +
			"VelneTo use those same listings.\n\n" +
			"Set VelneTo up to get TV Listings from WiRNS?";

		// YES_NO_OPTION means closing the dialog returns CLOSED_OPTION, which the check below
		// treats as No.
		int		answer=JOptionPane.showConfirmDialog(this,msg,"Setup VelneTo to use WiRNS",JOptionPane.YES_NO_OPTION);

		// Only an explicit Yes goes on to fill in the proxy fields.
		if (answer!=JOptionPane.YES_OPTION)
			return;

		// set the properties to use the WiRNS device as the proxy
		enableGuideCheck.setSelected(true);
		useProxyCheck.setSelected(true);
		// The device's address becomes the proxy host, and the port is set to 80.
		proxyHostField.setText(wirns.getIpAddr());
		proxyHostField.setEnabled(true);
		proxyPortField.setText("80");
		proxyPortField.setEnabled(true);
   }




	/**
	 * Creates every control, then sets fonts, sizes and GridBag positions. The sample texts set
	 * here are placeholders that setListings() and updateLineupLabels() overwrite.
	 */
	private void buildComponents()
	{
		//{{FORM_INIT_COMP
      guideUpdatePanel = new JPanel();
      lastUpdatedPanel = new JPanel();
      lastUpdatedLabel = new JLabel();
      autoUpdatePanel = new JPanel();
      autoUpdateCheck = new JCheckBox();
      upcomingEmailCheck = new JCheckBox();
      conflictEmailCheck = new JCheckBox();
      sendEmailButton = new JButton();
      emailRangePanel = new JPanel();
      emailRangeLabel = new JLabel();
      emailDaysField = new JTextField();
      daysAheadLabel = new JLabel();
      updateTimePanel = new JPanel();
      updateTimeField = new JTextField();
      keepDaysField = new JTextField();
      keepDaysLabel = new JLabel();
      updateTimeLabel = new JLabel();
      displayPanel = new JPanel();
      todayRecordingsCheck = new JCheckBox();
      colorsPanel = new JPanel();
      // All three boxes wrap the same colorOptions array, which keeps combo index i matched to
      // colorOptions[i].
      conflictColorBox = new JComboBox<>(colorOptions);
      recordedColorBox = new JComboBox<>(colorOptions);
      otherTimeColorBox = new JComboBox<>(colorOptions);
      conflictColorLabel = new JLabel();
      recordedColorLabel = new JLabel();
      otherTimeColorLabel = new JLabel();
      tvListingsPanel = new JPanel();
      useProxyCheck = new JCheckBox();
      proxyHostLabel = new JLabel();
      proxyHostField = new JTextField();
      proxyPortLabel = new JLabel();
      proxyPortField = new JTextField();
      enableGuideCheck = new JCheckBox();
      providerPanel = new JPanel();
      lineupPanel = new JPanel();
      zipLabel = new JLabel();
      primaryLineupLabel = new JLabel();
      secondaryLineupLabel = new JLabel();
      tertiaryLineupLabel = new JLabel();
      changeZipButton = new JButton();
      channelsButton = new JButton();
      clearListingsButton = new JButton();
      //}}

		//{{INIT_CONTROLS
      setLayout(new GridBagLayout());
      // The minimum and preferred sizes are both 680x420.
      setMinimumSize(new Dimension(680, 420));
      setOpaque(false);
      setPreferredSize(new Dimension(680, 420));
      guideUpdatePanel.setLayout(new GridBagLayout());
      // Each section gets a titled border in bold 12-point SansSerif.
      guideUpdatePanel.setBorder(new TitledBorder(null, "Guide Update Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
      guideUpdatePanel.setOpaque(false);
      lastUpdatedPanel.setLayout(new GridBagLayout());
      lastUpdatedPanel.setOpaque(false);
      lastUpdatedLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      lastUpdatedLabel.setHorizontalAlignment(SwingConstants.TRAILING);
      // Placeholder text that setListings() replaces.
      lastUpdatedLabel.setText("Guide Last Updated at 3:05PM on 5/14/2003");
      lastUpdatedLabel.setMaximumSize(new Dimension(300, 15));
      lastUpdatedLabel.setMinimumSize(new Dimension(300, 15));
      lastUpdatedLabel.setPreferredSize(new Dimension(300, 15));
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
      // Half weight lets the label panel share extra width with its neighbours.
      gridBagConstraints1.weightx = 0.5;
      gridBagConstraints1.insets = new Insets(6, 6, 6, 0);
      lastUpdatedPanel.add(lastUpdatedLabel, gridBagConstraints1);

      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 1;
      gridBagConstraints2.gridy = 1;
      gridBagConstraints2.anchor = GridBagConstraints.SOUTHEAST;
      gridBagConstraints2.weightx = 1.0;
      gridBagConstraints2.insets = new Insets(0, 0, 0, 6);
      // The last-updated panel sits at the lower right of the update section, in column 1, row 1.
      guideUpdatePanel.add(lastUpdatedPanel, gridBagConstraints2);

      autoUpdatePanel.setLayout(new GridBagLayout());
      autoUpdatePanel.setOpaque(false);
      autoUpdateCheck.setFont(new Font("SansSerif", Font.PLAIN, 12));
      autoUpdateCheck.setText("Automatically Update Guide?");
      autoUpdateCheck.setOpaque(false);
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 0;
      gridBagConstraints3.gridy = 0;
      gridBagConstraints3.anchor = GridBagConstraints.WEST;
      gridBagConstraints3.insets = new Insets(0, 4, 0, 6);
      autoUpdatePanel.add(autoUpdateCheck, gridBagConstraints3);

      upcomingEmailCheck.setFont(new Font("SansSerif", Font.PLAIN, 12));
      upcomingEmailCheck.setText("Send Upcoming recordings email?");
      upcomingEmailCheck.setOpaque(false);
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.gridy = 1;
      gridBagConstraints4.anchor = GridBagConstraints.WEST;
      // The two email checkboxes are indented further than the auto-update checkbox.
      gridBagConstraints4.insets = new Insets(0, 18, 0, 6);
      autoUpdatePanel.add(upcomingEmailCheck, gridBagConstraints4);

      conflictEmailCheck.setFont(new Font("SansSerif", Font.PLAIN, 12));
      conflictEmailCheck.setText("Send Conflicting Shows Email?");
      conflictEmailCheck.setOpaque(false);
      GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 0;
      gridBagConstraints5.gridy = 2;
      gridBagConstraints5.anchor = GridBagConstraints.WEST;
      gridBagConstraints5.insets = new Insets(0, 18, 0, 6);
      autoUpdatePanel.add(conflictEmailCheck, gridBagConstraints5);

      sendEmailButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
      sendEmailButton.setText("Send Email Now");
      sendEmailButton.setOpaque(false);
      // The button sends email using the current checkbox and days values from the panel, which
      // need not have been saved yet.
      sendEmailButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onSendEmail(e);
				}
			});
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridx = 1;
      gridBagConstraints6.gridy = 1;
      // The send button spans the two rows of the email checkboxes.
      gridBagConstraints6.gridheight = 2;
      gridBagConstraints6.anchor = GridBagConstraints.WEST;
      autoUpdatePanel.add(sendEmailButton, gridBagConstraints6);

      emailRangePanel.setLayout(new GridBagLayout());
      emailRangePanel.setOpaque(false);
      emailRangeLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      emailRangeLabel.setText("Email includes up to");
      GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.gridx = 0;
      // Row 3 matches the row this panel is given inside autoUpdatePanel below.
      gridBagConstraints7.gridy = 3;
      gridBagConstraints7.anchor = GridBagConstraints.EAST;
      gridBagConstraints7.insets = new Insets(0, 20, 0, 0);
      emailRangePanel.add(emailRangeLabel, gridBagConstraints7);

      emailDaysField.setFont(new Font("SansSerif", Font.PLAIN, 12));
      emailDaysField.setMinimumSize(new Dimension(70, 19));
      emailDaysField.setPreferredSize(new Dimension(70, 19));
      GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridx = 1;
      gridBagConstraints8.gridy = 3;
      gridBagConstraints8.anchor = GridBagConstraints.WEST;
      gridBagConstraints8.insets = new Insets(0, 4, 0, 0);
      emailRangePanel.add(emailDaysField, gridBagConstraints8);

      daysAheadLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      daysAheadLabel.setText("days ahead");
      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 2;
      gridBagConstraints9.gridy = 3;
      gridBagConstraints9.anchor = GridBagConstraints.WEST;
      gridBagConstraints9.weightx = 1.0;
      gridBagConstraints9.insets = new Insets(0, 4, 0, 0);
      emailRangePanel.add(daysAheadLabel, gridBagConstraints9);

      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.gridx = 0;
      gridBagConstraints10.gridy = 3;
      gridBagConstraints10.gridwidth = 2;
      gridBagConstraints10.anchor = GridBagConstraints.WEST;
      gridBagConstraints10.insets = new Insets(0, 18, 0, 6);
      autoUpdatePanel.add(emailRangePanel, gridBagConstraints10);

      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.gridx = 0;
      gridBagConstraints11.gridy = 0;
      gridBagConstraints11.gridheight = 2;
      gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints11.insets = new Insets(0, 6, 0, 0);
      // gridheight 2 lets the auto-update block span both rows of the update section.
      guideUpdatePanel.add(autoUpdatePanel, gridBagConstraints11);

      updateTimePanel.setLayout(new GridBagLayout());
      updateTimePanel.setOpaque(false);
      updateTimeField.setFont(new Font("SansSerif", Font.PLAIN, 12));
      // The default text uses the same h:mm a pattern that validateInput() parses.
      updateTimeField.setText("1:00 AM");
      updateTimeField.setMinimumSize(new Dimension(70, 21));
      updateTimeField.setPreferredSize(new Dimension(70, 21));
      GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
      gridBagConstraints12.gridx = 1;
      gridBagConstraints12.gridy = 0;
      gridBagConstraints12.anchor = GridBagConstraints.WEST;
      gridBagConstraints12.insets = new Insets(0, 6, 0, 6);
      updateTimePanel.add(updateTimeField, gridBagConstraints12);

      keepDaysField.setFont(new Font("SansSerif", Font.PLAIN, 12));
      // Default shown before setListings() loads the stored days.
      keepDaysField.setText("14");
      keepDaysField.setMinimumSize(new Dimension(70, 21));
      keepDaysField.setPreferredSize(new Dimension(70, 21));
      GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 1;
      gridBagConstraints13.gridy = 1;
      gridBagConstraints13.anchor = GridBagConstraints.WEST;
      gridBagConstraints13.insets = new Insets(4, 6, 0, 6);
      updateTimePanel.add(keepDaysField, gridBagConstraints13);

      keepDaysLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      keepDaysLabel.setText("# of days ahead to keep");
      GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
      gridBagConstraints14.gridx = 0;
      gridBagConstraints14.gridy = 1;
      gridBagConstraints14.anchor = GridBagConstraints.EAST;
      gridBagConstraints14.weightx = 1.0;
      gridBagConstraints14.insets = new Insets(4, 6, 0, 0);
      updateTimePanel.add(keepDaysLabel, gridBagConstraints14);

      updateTimeLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      updateTimeLabel.setText("Time to Update Guide");
      GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
      gridBagConstraints15.gridx = 0;
      gridBagConstraints15.gridy = 0;
      gridBagConstraints15.anchor = GridBagConstraints.EAST;
      gridBagConstraints15.weightx = 1.0;
      gridBagConstraints15.insets = new Insets(0, 6, 0, 0);
      updateTimePanel.add(updateTimeLabel, gridBagConstraints15);

      GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
      gridBagConstraints16.gridx = 1;
      gridBagConstraints16.gridy = 0;
      gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints16.anchor = GridBagConstraints.NORTHEAST;
      gridBagConstraints16.weightx = 1.0;
      gridBagConstraints16.insets = new Insets(0, 6, 2, 6);
      // Right-hand column of the update section, anchored to its top.
      guideUpdatePanel.add(updateTimePanel, gridBagConstraints16);

      GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
      gridBagConstraints17.gridx = 0;
      gridBagConstraints17.gridy = 2;
      gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints17.weightx = 1.0;
      gridBagConstraints17.insets = new Insets(0, 6, 0, 6);
      // The main panel stacks its sections: listings controls in row 0, provider selection in row
      // 1, update options in row 2 and display options in row 3.
      add(guideUpdatePanel, gridBagConstraints17);

      displayPanel.setLayout(new GridBagLayout());
      displayPanel.setBorder(new TitledBorder(null, "Display Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
      displayPanel.setMinimumSize(new Dimension(457, 100));
      displayPanel.setOpaque(false);
      // The display section has a fixed minimum and preferred size of 457x100.
      displayPanel.setPreferredSize(new Dimension(457, 100));
      todayRecordingsCheck.setFont(new Font("SansSerif", Font.PLAIN, 12));
      todayRecordingsCheck.setText("Consider Today's Recordings?");
      // The tooltip is the only place the panel explains this option.
      todayRecordingsCheck.setToolTipText("Do you want the Upcoming Recordings to consider today's recorded shows?");
      todayRecordingsCheck.setOpaque(false);
      GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
      gridBagConstraints18.gridx = 0;
      gridBagConstraints18.gridy = 0;
      gridBagConstraints18.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints18.insets = new Insets(0, 6, 0, 6);
      displayPanel.add(todayRecordingsCheck, gridBagConstraints18);

      colorsPanel.setLayout(new GridBagLayout());
      colorsPanel.setOpaque(false);
      conflictColorBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
      GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
      gridBagConstraints19.gridx = 1;
      gridBagConstraints19.gridy = 0;
      gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints19.anchor = GridBagConstraints.WEST;
      gridBagConstraints19.weightx = 1.0;
      gridBagConstraints19.insets = new Insets(0, 6, 0, 0);
      // Color boxes sit in column 1 next to their labels in column 0, and each stretches across
      // the remaining width.
      colorsPanel.add(conflictColorBox, gridBagConstraints19);

      recordedColorBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
      GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
      gridBagConstraints20.gridx = 1;
      gridBagConstraints20.gridy = 1;
      gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints20.anchor = GridBagConstraints.WEST;
      gridBagConstraints20.weightx = 1.0;
      gridBagConstraints20.insets = new Insets(0, 6, 0, 0);
      colorsPanel.add(recordedColorBox, gridBagConstraints20);

      otherTimeColorBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      gridBagConstraints21.gridx = 1;
      gridBagConstraints21.gridy = 2;
      gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints21.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints21.weightx = 1.0;
      gridBagConstraints21.insets = new Insets(0, 6, 0, 0);
      colorsPanel.add(otherTimeColorBox, gridBagConstraints21);

      conflictColorLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      conflictColorLabel.setText("Conflicts Color");
      GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
      gridBagConstraints22.gridx = 0;
      gridBagConstraints22.gridy = 0;
      gridBagConstraints22.anchor = GridBagConstraints.EAST;
      colorsPanel.add(conflictColorLabel, gridBagConstraints22);

      recordedColorLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      recordedColorLabel.setText("Already Recorded Color");
      GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
      gridBagConstraints23.gridx = 0;
      gridBagConstraints23.gridy = 1;
      gridBagConstraints23.anchor = GridBagConstraints.EAST;
      colorsPanel.add(recordedColorLabel, gridBagConstraints23);

      otherTimeColorLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      otherTimeColorLabel.setText("Records At Another Time Color");
      GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
      gridBagConstraints24.gridx = 0;
      gridBagConstraints24.gridy = 2;
      gridBagConstraints24.anchor = GridBagConstraints.EAST;
      colorsPanel.add(otherTimeColorLabel, gridBagConstraints24);

      GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
      gridBagConstraints25.gridx = 1;
      gridBagConstraints25.gridy = 0;
      gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints25.weightx = 1.0;
      gridBagConstraints25.insets = new Insets(0, 0, 2, 6);
      // The colors block goes to the right of the today's-recordings checkbox.
      displayPanel.add(colorsPanel, gridBagConstraints25);

      GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
      gridBagConstraints26.gridx = 0;
      gridBagConstraints26.gridy = 3;
      gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints26.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints26.weightx = 1.0;
      // weighty 1 gives this section all extra vertical space, keeping the other sections at their
      // natural height.
      gridBagConstraints26.weighty = 1.0;
      gridBagConstraints26.insets = new Insets(0, 6, 0, 6);
      add(displayPanel, gridBagConstraints26);

      tvListingsPanel.setLayout(new GridBagLayout());
      tvListingsPanel.setBorder(new TitledBorder(null, "TV Listings Controls", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
      tvListingsPanel.setOpaque(false);
      useProxyCheck.setFont(new Font("SansSerif", Font.PLAIN, 12));
      useProxyCheck.setText("Use Web Proxy?");
      useProxyCheck.setOpaque(false);
      GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
      gridBagConstraints27.gridx = 1;
      gridBagConstraints27.gridy = 0;
      gridBagConstraints27.anchor = GridBagConstraints.EAST;
      gridBagConstraints27.weightx = 1.0;
      // weightx 1 on the proxy checkbox pushes it and the fields after it to the right of the
      // enable checkbox.
      tvListingsPanel.add(useProxyCheck, gridBagConstraints27);

      proxyHostLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      proxyHostLabel.setText("Proxy Host Name/IP ");
      GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
      gridBagConstraints28.gridx = 2;
      gridBagConstraints28.gridy = 0;
      gridBagConstraints28.anchor = GridBagConstraints.EAST;
      gridBagConstraints28.insets = new Insets(0, 8, 0, 0);
      tvListingsPanel.add(proxyHostLabel, gridBagConstraints28);

      proxyHostField.setFont(new Font("SansSerif", Font.PLAIN, 12));
      proxyHostField.setMinimumSize(new Dimension(100, 21));
      // Separate minimum and preferred widths let the host field shrink to 100 when space is
      // short.
      proxyHostField.setPreferredSize(new Dimension(120, 21));
      GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
      gridBagConstraints29.gridx = 3;
      gridBagConstraints29.gridy = 0;
      gridBagConstraints29.anchor = GridBagConstraints.WEST;
      gridBagConstraints29.insets = new Insets(0, 4, 0, 0);
      tvListingsPanel.add(proxyHostField, gridBagConstraints29);

      proxyPortLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      proxyPortLabel.setText("Port #");
      GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
      gridBagConstraints30.gridx = 4;
      gridBagConstraints30.gridy = 0;
      gridBagConstraints30.anchor = GridBagConstraints.EAST;
      gridBagConstraints30.insets = new Insets(0, 6, 0, 0);
      tvListingsPanel.add(proxyPortLabel, gridBagConstraints30);

      proxyPortField.setFont(new Font("SansSerif", Font.PLAIN, 12));
      proxyPortField.setMinimumSize(new Dimension(50, 21));
      proxyPortField.setPreferredSize(new Dimension(70, 21));
      GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
      gridBagConstraints31.gridx = 5;
      gridBagConstraints31.gridy = 0;
      gridBagConstraints31.anchor = GridBagConstraints.WEST;
      gridBagConstraints31.insets = new Insets(0, 4, 0, 0);
      tvListingsPanel.add(proxyPortField, gridBagConstraints31);

      enableGuideCheck.setFont(new Font("SansSerif", Font.PLAIN, 12));
      enableGuideCheck.setText("Enable TV Guide?");
      enableGuideCheck.setOpaque(false);
      // Every click runs onEnableGuideChanged(), which may offer the WiRNS setup.
      enableGuideCheck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onEnableGuideChanged(e);
				}
			});
      GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
      gridBagConstraints32.gridx = 0;
      gridBagConstraints32.gridy = 0;
      gridBagConstraints32.anchor = GridBagConstraints.NORTHWEST;
      tvListingsPanel.add(enableGuideCheck, gridBagConstraints32);

      GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
      gridBagConstraints33.gridx = 0;
      gridBagConstraints33.gridy = 0;
      gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints33.anchor = GridBagConstraints.WEST;
      gridBagConstraints33.weightx = 1.0;
      gridBagConstraints33.insets = new Insets(0, 6, 0, 6);
      // The listings-controls section is the top row of the main panel.
      add(tvListingsPanel, gridBagConstraints33);

      providerPanel.setLayout(new GridBagLayout());
      providerPanel.setBorder(new TitledBorder(null, "Provider/Lineup Selection", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
      providerPanel.setOpaque(false);
      lineupPanel.setLayout(new GridBagLayout());
      lineupPanel.setOpaque(false);
      zipLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      // Placeholder zip code and lineup texts; updateLineupLabels() replaces all four.
      zipLabel.setText("Zip/Postal Code: 48103");
      GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
      gridBagConstraints34.gridx = 0;
      gridBagConstraints34.gridy = 0;
      gridBagConstraints34.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints34.weightx = 1.0;
      gridBagConstraints34.insets = new Insets(0, 6, 0, 0);
      lineupPanel.add(zipLabel, gridBagConstraints34);

      primaryLineupLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      primaryLineupLabel.setText("Primary Lineup: Ann Arbor Comcast Analog");
      primaryLineupLabel.setMaximumSize(new Dimension(250, 15));
      primaryLineupLabel.setMinimumSize(new Dimension(250, 15));
      primaryLineupLabel.setPreferredSize(new Dimension(250, 15));
      GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
      gridBagConstraints35.gridx = 0;
      gridBagConstraints35.gridy = 1;
      gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints35.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints35.weightx = 1.0;
      gridBagConstraints35.insets = new Insets(8, 6, 0, 0);
      lineupPanel.add(primaryLineupLabel, gridBagConstraints35);

      secondaryLineupLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      secondaryLineupLabel.setText("Secondary Lineup: DISH");
      secondaryLineupLabel.setMaximumSize(new Dimension(250, 15));
      secondaryLineupLabel.setMinimumSize(new Dimension(250, 15));
      secondaryLineupLabel.setPreferredSize(new Dimension(250, 15));
      GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
      gridBagConstraints36.gridx = 0;
      gridBagConstraints36.gridy = 2;
      gridBagConstraints36.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints36.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints36.weightx = 1.0;
      gridBagConstraints36.insets = new Insets(0, 6, 0, 0);
      lineupPanel.add(secondaryLineupLabel, gridBagConstraints36);

      tertiaryLineupLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      tertiaryLineupLabel.setText("Tertiary Lineup: N/A");
      tertiaryLineupLabel.setMaximumSize(new Dimension(250, 15));
      tertiaryLineupLabel.setMinimumSize(new Dimension(250, 15));
      tertiaryLineupLabel.setPreferredSize(new Dimension(250, 15));
      GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
      gridBagConstraints37.gridx = 0;
      gridBagConstraints37.gridy = 3;
      gridBagConstraints37.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints37.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints37.weightx = 1.0;
      gridBagConstraints37.insets = new Insets(0, 6, 2, 0);
      lineupPanel.add(tertiaryLineupLabel, gridBagConstraints37);

      GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
      gridBagConstraints38.gridx = 0;
      gridBagConstraints38.gridy = 0;
      // The lineup labels span the three rows used by the buttons in column 1.
      gridBagConstraints38.gridheight = 3;
      gridBagConstraints38.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints38.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints38.weightx = 1.0;
      providerPanel.add(lineupPanel, gridBagConstraints38);

      changeZipButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
      changeZipButton.setText("Change Zip/Provider");
      changeZipButton.setOpaque(false);
      // Opens the zip/provider dialog on the working copy.
      changeZipButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onChangeZip(e);
				}
			});
      GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
      gridBagConstraints39.gridx = 1;
      gridBagConstraints39.gridy = 0;
      gridBagConstraints39.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints39.anchor = GridBagConstraints.NORTHEAST;
      gridBagConstraints39.insets = new Insets(0, 6, 0, 2);
      providerPanel.add(changeZipButton, gridBagConstraints39);

      channelsButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
      channelsButton.setText("Add/Remove Channels");
      channelsButton.setOpaque(false);
      // Opens the channel editor on the working copy.
      channelsButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onEditChannels(e);
				}
			});
      GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
      gridBagConstraints40.gridx = 1;
      gridBagConstraints40.gridy = 1;
      gridBagConstraints40.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints40.anchor = GridBagConstraints.NORTHEAST;
      gridBagConstraints40.insets = new Insets(2, 6, 2, 2);
      providerPanel.add(channelsButton, gridBagConstraints40);

      clearListingsButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
      clearListingsButton.setText("Clear TV Listings");
      clearListingsButton.setOpaque(false);
      // Clears the stored shows at once, after a confirmation.
      clearListingsButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onClearListings(e);
				}
			});
      GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
      gridBagConstraints41.gridx = 1;
      gridBagConstraints41.gridy = 2;
      gridBagConstraints41.anchor = GridBagConstraints.SOUTHEAST;
      // weighty 1 pushes the clear button to the bottom of the provider section.
      gridBagConstraints41.weighty = 1.0;
      gridBagConstraints41.insets = new Insets(2, 6, 4, 2);
      providerPanel.add(clearListingsButton, gridBagConstraints41);

      GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
      gridBagConstraints42.gridx = 0;
      gridBagConstraints42.gridy = 1;
      gridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints42.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints42.weightx = 1.0;
      gridBagConstraints42.insets = new Insets(0, 6, 0, 6);
      // The provider selection section is row 1 of the main panel.
      add(providerPanel, gridBagConstraints42);

		//}}
	}

	//{{DECLARE_CONTROLS
   private JPanel guideUpdatePanel;
   private JPanel lastUpdatedPanel;
   private JLabel lastUpdatedLabel;
   private JPanel autoUpdatePanel;
   private JCheckBox autoUpdateCheck;
   private JCheckBox upcomingEmailCheck;
   private JCheckBox conflictEmailCheck;
   private JButton sendEmailButton;
   private JPanel emailRangePanel;
   private JLabel emailRangeLabel;
   private JTextField emailDaysField;
   private JLabel daysAheadLabel;
   private JPanel updateTimePanel;
   private JTextField updateTimeField;
   private JTextField keepDaysField;
   private JLabel keepDaysLabel;
   private JLabel updateTimeLabel;
   private JPanel displayPanel;
   private JCheckBox todayRecordingsCheck;
   private JPanel colorsPanel;
   /**
    * Declared raw but built from colorOptions in buildComponents(), so their items are
    * HighlightColor objects.
    */
   private JComboBox conflictColorBox;
   private JComboBox recordedColorBox;
   private JComboBox otherTimeColorBox;
   private JLabel conflictColorLabel;
   private JLabel recordedColorLabel;
   private JLabel otherTimeColorLabel;
   private JPanel tvListingsPanel;
   private JCheckBox useProxyCheck;
   private JLabel proxyHostLabel;
   private JTextField proxyHostField;
   private JLabel proxyPortLabel;
   private JTextField proxyPortField;
   private JCheckBox enableGuideCheck;
   private JPanel providerPanel;
   private JPanel lineupPanel;
   private JLabel zipLabel;
   private JLabel primaryLineupLabel;
   private JLabel secondaryLineupLabel;
   private JLabel tertiaryLineupLabel;
   private JButton changeZipButton;
   private JButton channelsButton;
   private JButton clearListingsButton;
	//}}

	private void onChangeZip(ActionEvent e)
	{
   	// update the providers && zip for the current set (make sure we keep it clean)
      if (zipProviderDialog==null)
			zipProviderDialog=new velneto.ReplayUI.H.ZipProviderDialog(getOwnerFrame());
      // Null until the dialog returns a replacement listing.
      ListingSource		newListings=null;

      // go bring up the zip code/provider alterer panel to let the user choose whatever they want
    	newListings=zipProviderDialog.chooseListings(currentListings);

      // A null result keeps the current working copy and labels unchanged.
      if (newListings==null)
        	return;
      else
      {
			// The replaced working copy is released with release() before the new set takes its place.
			// savedListings is not affected.
			currentListings.release();
			// The replaced copy was released just above, and the labels below are refreshed from
			// the new copy.
			currentListings=newListings;

      	// update the display to show all this changed stuff
      	updateLineupLabels(currentListings);
     	}
  	}

	private void onEditChannels(ActionEvent e)
	{
		// Channels belong to providers, so editing needs at least one provider.
		if (currentListings.getProviderCount()==0)
		{
			// The error is shown and nothing else happens.
			UIUtils.showError(this,"You must first select a provider or providers before editing channels","No Providers Available");
			return;
		}

		// with a zip code set but nothing reported by getChannelCount(true), run the LineupSetup setup first
		if (currentListings.getChannelCount(true)==0 && currentListings.getZip()!=null && currentListings.getZip().length()!=0)
		{
			// stop if that setup did not succeed
			if (LineupSetup.fetchLineups(currentListings)==false)
				return;
		}

		// Created on first use and reused afterwards.
		if (channelEditor==null)
			channelEditor=new ChannelEditor(getOwnerFrame());

		// send the editor the current set listings to work on (temporarily anyway)
		channelEditor.editChannels(currentListings);
	}

	private void onClearListings(ActionEvent e)
	{
		// Nothing is cleared unless the user confirms.
		if (UIUtils.confirm(this,
				  "This will delete all the TV Shows in the TV Listings display.\n" +
				  "it will not harm any of the setup for the TV Listings, just clear\n"+
				  "out the shows.  You should use the Update Listings button on the\n"+
				  "TV Listings panel to refetch the TV Shows. \n\n"+
				  "This is NOT a normally needed procedure.\n\n" +
				  "Really CLEAR the TV Listings?",
				  "Really clear the TV Listings?")==false)
			return;

      // Takes effect at once, not at save(); the zip code, providers and channels are untouched.
      TVGuideManager.getInstance().getGuide().clearShows();
	}

	private void onEnableGuideChanged(ActionEvent e)
	{
		// Offers WiRNS only when the box has just been checked and the proxy is off; unchecking
		// never prompts.
		if (enableGuideCheck.isSelected()==true && useProxyCheck.isSelected()==false)
			offerWiRNSSetup();
	}


	private void onSendEmail(ActionEvent e)
	{
		// With both email options off there would be nothing to send.
		if (upcomingEmailCheck.isSelected()==false && conflictEmailCheck.isSelected()==false)
		{
			UIUtils.showError(this,"You must select at least upcoming emails or conflicts email (or both) in order to actually send email",
								   "Select email options First");
			return;
		}

   	// Filled by the parse below; the value is not checked against the 0 to 20 range that
   	// validateInput() uses.
   	int		days=0;

		// valid email days? If not complain, then apply this setting temporarily
		try
		{
			// Integer.parseInt throws NumberFormatException for blank or non-numeric text, which
			// leads to the error message below.
			days=Integer.parseInt(emailDaysField.getText().trim());
		}
		catch(Exception err)
		{
			// The error is shown and nothing is sent.
			UIUtils.showError(this,"The 'Email includes up to' days field has a blank or invalid # of days and must be corrected","Bad/Invalid Number");
			return;
		}

		// impose the current values on the TV Guide subsystem and then let the email happen
		boolean	upcomingWas=tvGuide.isSendUpcomingShows();
		// These saved values are the ones put back once the email attempt finishes.
		boolean	conflictsWas=tvGuide.isSendUpcomingConflicts();
		int		daysWas=tvGuide.getUpcomingDaysAhead();

		// The panel's unsaved email choices are applied to the guide only for this one send, so
		// sendUpcomingEmail() uses them.
		tvGuide.setSendUpcomingShows(upcomingEmailCheck.isSelected());
		tvGuide.setSendUpcomingConflicts(conflictEmailCheck.isSelected());
		tvGuide.setUpcomingDaysAhead(days);


		// sendUpcomingEmail() will automatically take care of all modes if all enabled (upcoming/conflict)
		if (TVGuideManager.getInstance().getEmailer().sendUpcomingEmail()==false)
			UIUtils.showError(this,"The upcoming show information was not sent - consult the Messages tab for more details on why","Unable to produce listings");

		// put the changes back like they were
		tvGuide.setSendUpcomingShows(upcomingWas);
		// Puts back the values read before the send, so the stored settings are as they were
		// whether or not the email went out.
		tvGuide.setSendUpcomingConflicts(conflictsWas);
		tvGuide.setUpcomingDaysAhead(daysWas);
   }
}
