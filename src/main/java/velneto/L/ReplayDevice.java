package velneto.L;

import velneto.ReplayGuide.DvrGuide;
import velneto.ReplayUI.Util.UIUtils;
import velneto.velneTo;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**  REPLAY_DEVICE class definition
 * A class to represent a single ReplayTV DVR.  Handles automatic TimeOffset
 * determination, connection pooling, and event signalling.
 */
public class ReplayDevice implements velneto.M.StoreSaveListener
{
   /**
    * 360 minutes is six hours. It is also the fallback when the preference is missing, and it lies
    * inside the 5 to 1440 range that setMinutesBetweenRecalc accepts.
    */
   public static final int    DEFAULT_RECALC_MINUTES = 360;
   public static final long   MILLIS_PER_MINUTE      = 60000;
   /**
    * Each listed string is one character, which sanitizeName replaces in place. A name with a dot,
    * such as "Den.TV", becomes "Den_TV".
    */
   public static final String INVALID_NAME_CHARS[]   = { "/", "\\", "?", ".",
         "~", "`", "\'", "\"", "<", ">", ":", "&", "*", "(", ")", "[", "]",
         "$", "#" };

   /**
    * These strings are stored as DEFAULT_SELECTION_ACTION in the device preferences.
    * setDefaultSelectionAction accepts any string without checking it against this list.
    */
   public final static String ACTION_DOWNLOAD = "DOWNLOAD";
   public final static String ACTION_DOWNLOAD_LATER = "DOWNLOAD_LATER";
   public final static String ACTION_MOVE = "MOVE";
   public final static String ACTION_MOVE_LATER = "MOVE_LATER";
   public final static String ACTION_EXPORT = "EXPORT";
   public final static String ACTION_PLAY = "PLAY";
   public final static String ACTION_DO_NOTHING = "DO_NOTHING";

   /**
    * A static Cache of all known devices
    */
   static velneto.D.OrderedCache deviceCache = new velneto.D.OrderedCache();

   /**
    * A static list of devices
    */
   static Vector devices = new Vector();

   /**
    * Receives every device that gets published
    */
   static DeviceUpdater updater = new DeviceUpdater();

   /**
    * Index of the default highlight color
    */
   static int defaultColorIndex = 1;

   /**
    * List of Colors (and their names) we support
    */
   static HighlightColor[] COLORS = {
         new HighlightColor("Dark Red", "darkred", "740014"),
         new HighlightColor("Red", "red", "DD0000"),
         new HighlightColor("Pink", "pink", "FF93B5"),
         new HighlightColor("Light Pink", "lightpink", "FFC8C8"),
         new HighlightColor("Orange", "orange", "FF9900"),
         new HighlightColor("Ochre", "ochre", "AC6700"),
         new HighlightColor("Yellow", "yellow", "DDDD00"),
         new HighlightColor("Light Green", "lightgreen", "C8FFC8"),
         new HighlightColor("Olive", "olive", "72915A"),
         new HighlightColor("Dark Green", "darkgreen", "167000"),
         new HighlightColor("Green", "green", "00DD00"),
         new HighlightColor("Cyan", "cyan", "00DDDD"),
         new HighlightColor("Navy Blue", "navy", "000060"),
         new HighlightColor("Blue", "blue", "0000DD"),
         new HighlightColor("Sky Blue", "skyblue", "8ED9FF"),
         new HighlightColor("Lavender", "lavender", "DE9EFF"),
         new HighlightColor("Purple", "purple", "F209F2"),
         new HighlightColor("Black", "black", "000000"),
         new HighlightColor("Dark Gray", "darkgray", "808080"),
         new HighlightColor("Light Gray", "lightgray", "C8C8C8"),
         new HighlightColor("White", "white", "FFFFFF") };

   /**
    * Called whenever device details have been fetched; hands the device over
    * to the updater and to the DVR explorer
    */
   public static void publish( ReplayDevice dev )
   {
      // The updater receives the device before the DVR explorer is told about it.
      updater.addDevice( dev );
      velneto.ReplayUI.C.DvrExplorer.published( dev );
   }

   /**
    * Available Highlight colors
    */
   public static HighlightColor[] getColors()
   {
      return COLORS;
   }

   private static int findColorIndex( String name )
   {
      for( int i = 0; i < COLORS.length; i++ )
      {
         // The match ignores case. A null name never matches, since equalsIgnoreCase returns false
         // for null.
         if( COLORS[ i ].getDisplayName().equalsIgnoreCase( name ) )
         {
            return i;
         }
      }
      return -1;
   }

   /**
    * Given the name of a color, return the corresponding color object
    */
   public static HighlightColor getColorByName( String name )
   {
      // Unknown color names, null included, fall back to the default entry, Red at index 1.
      int i = findColorIndex( name );
      if( i == -1 )
      {
         i = defaultColorIndex;
      }
      return COLORS[ i ];
   }

   /**
    * Get information from the Replay Device at the specified address, and
    * update our cache accordingly.
    */
   public static ReplayDevice getDevice( String ipaddr, int port ) throws IOException
   {
      // The null-address diagnostic runs only when velneTo.isDebug() is true, and the lookup goes
      // ahead regardless.
      if( velneTo.isDebug() == true && ipaddr == null )
      {
         velneto.Logger.Log.info( "REPLAY_DEVICE:: Attempt to lookup/add a null Replay Device IPADDR" );
         Thread.currentThread().dumpStack();
      }
      synchronized( deviceCache )
      {
         boolean fetchInfo = false; // true = the device info must be fetched now
         // The cache is keyed by address alone. A second call with a different port returns the
         // existing device unchanged.
         ReplayDevice dev = (ReplayDevice) deviceCache.get( ipaddr );
         if( dev == null )
         {
            // create new cache entry for this device
            dev = new ReplayDevice( ipaddr, port );
            // The entry is stored before its details are fetched, so a failed fetch can take it
            // out again through removeDevice. The fetch runs while the cache lock is held, so
            // every other cache lookup waits until the device answers.
            deviceCache.put( ipaddr, dev );
            dev.logInfo( "Created cache entry for " + ipaddr );

            // Either get the details (if a port was given) or hack
            // together a bogus set of details (port set to unknown) just so
            // the UI isn't waiting for the details to be found.
            if( port != -1 )
            {
               fetchInfo = true;
            }
            else
            {
               dev.logInfo( "Creating nominally unreal device info" );
               // No listener can be registered on a device this new, so the event fired by setPort
               // reaches nobody.
               dev.setPort( 80 );
            }
         }

         // Force device info to be loaded for a newly created real device
         if( fetchInfo == true )
         {
            dev.logInfo( "Fetching device info" );
            // When the fetch fails the new entry is dropped again, so a later call (say with the
            // right port) makes a fresh one
            if( dev.fetchDetails() == false )
            {
               removeDevice( ipaddr );
               throw new IOException( "Unable to fetch DVR Details for "
                     + dev.getAddress() );
            }
         }
         return dev;
      }
   }

   /**
    * Create a fake device at the specified address using the given name
    */
   public static ReplayDevice createDevice( String name, String ipaddr, int port )
   {
      // The new device is not put in the cache, so getCached, findDeviceByName and getDeviceAt do
      // not see it.
      ReplayDevice dev = new ReplayDevice( ipaddr, port );
      dev.setName( name );
      return dev;
   }

   /**
    * Return the cached device for the specified IPAddress, or return null if no
    * such device has been cached
    */
   public static ReplayDevice getCached( String ipaddr )
   {
      synchronized( deviceCache )
      {
         return (ReplayDevice) deviceCache.get( ipaddr );
      }
   }

   /**
    * Returns the first device in cache order whose name matches, ignoring case. An unnamed device
    * is compared under its "[address]" label from getName.
    */
   public static ReplayDevice findDeviceByName( String deviceName )
   {
      synchronized( deviceCache )
      {
         Enumeration devices = deviceCache.elements();
         ReplayDevice dev;

         while( devices.hasMoreElements() )
         {
            dev = (ReplayDevice) devices.nextElement();
            if( dev == null )
               continue;
            if( dev.getName() == null )
               continue;
            if( dev.getName().equalsIgnoreCase( deviceName ) == true )
               return dev;
         }
         return null;
      }
   }

   /**
    * Remove the specified DVR from the list of known-and-cached Replay Devices,
    * and release all resources connected with that Device.
    */
   public static boolean removeDevice( String ipaddr )
   {
      ReplayDevice dev;

      synchronized( deviceCache )
      {
         dev = (ReplayDevice) deviceCache.get( ipaddr );
         if( dev != null )
         {
            // Listeners are told about the removal before the resources, including the listener
            // list, are freed.
            dev.fireEvent( 2 );
            // Resources are freed while the entry is still cached. The removal from the cache
            // follows.
            dev.releaseResources();
            if( deviceCache.remove( ipaddr ) == null )
            {
               dev.logError( "Unable to remove DVR @ " + ipaddr
                     + " from list of known DVRs - yikes!" );
            }
            else
               dev.logInfo( "Found and removed DVR @ " + ipaddr
                     + " from list of known DVRs" );
            return true;
         }

         // This point is reached only when no device was found, so only the else branch can run.
         if( dev != null )
         {
            dev.logInfo( "Attempt to remove DVR @ " + ipaddr
                  + " from DVR listing failed - DVR not found" );
         }
         else
         {
            velneto.Logger.Log.info( "Attempt to remove DVR @ " + ipaddr
                  + " from DVR listing failed - DVR not found" );
         }
         return false;
      }
   }

   /**
    * Returns the number of known Replay Device objects
    */
   public static int getDeviceCount()
   {
      return deviceCache.size();
   }

   /**
    * Returns the replaydevice object at the specified index position in our
    * list of devices, or null if the list is empty or the requested index plain
    * doesn't exist within the list.
    */
   public static ReplayDevice getDeviceAt( int idx )
   {
      synchronized( deviceCache )
      {
         // The bounds check and the index lookup share the lock so that the count cannot change
         // between them.
         if( idx < 0 || idx >= deviceCache.size() )
            return null;
         return (ReplayDevice) deviceCache.getAt( idx );
      }
   }

   /**
    * Returns an enumeration of all the ReplayDevice objects we currently know
    * about
    */
   public static Enumeration getDeviceEnumeration()
   {
      return deviceCache.elements();
   }

   /**
    * Returns true if there is a known, supported device available on the
    * network.
    */
   public static boolean hasConnectedDevice()
   {
      int num;
      ReplayDevice dev = null;
      ReplayClient client = null;

      num = getDeviceCount();
      for( int i = 0; i < num; i++ )
      {
         dev = getDeviceAt( i );
         // Devices without a client are skipped. Only a device that has a client and is supported
         // counts as connected.
         client = ReplayClient.find( dev );
         if( client == null )
            continue;
         if( dev.isSupported() == true )
            return true;
      }
      return false;
   }

   /**
    * Enable/Disable whether VelneTo should simply ignore DVR's who tell us to
    * reconfigure their IP address to another IP
    */
   public static void setIgnoreIpReconfigMsg( boolean newState )
   {
      // One global setting under the "replayServer" section, shared by all devices. It defaults to
      // false, so reconfiguration requests are followed unless this is switched on.
      velneTo.getVelneTo().getPersistentStore().getSection( "replayServer" )
            .setBoolean( "IGNORE_IP_RECONFIG_MSG", newState );
   }

   public static boolean isIgnoreIpReconfigMsg()
   {
      return velneTo.getVelneTo().getPersistentStore()
            .getSection( "replayServer" )
            .getBoolean( "IGNORE_IP_RECONFIG_MSG", false );
   }

   /**
    * Friendly name of the Replay Device
    */
   String name = "";
   /**
    * IP Address of the Replay Device
    */
   String ipAddr = "";
   /**
    * IP Port # the HTTP daemon is listening on
    */
   int    port           = 80;
   /**
    * Indicates whether the resources held by this device are still allocated
    */
   boolean    active = false;
   /**
    * A pointer to what type of Replay Device this is
    */
   velneto.F.DeviceType deviceType = null;
   /**
    * A pointer to the corresponding Media Info structure giving details of the
    * storage devices attached to this Replay Device
    */
   velneto.F.MediaType mediaType = null;
   /**
    * Time offset in seconds used for this Replay Device
    */
   int        timeOffset       = 0;
   /**
    * True if the time offset for the device has already been computed
    */
   boolean    timeOffsetValid = false;
   /**
    * The last time the time offset for the device was computed
    */
   long       timeOffsetTime  = -1;
   /**
    * True if the device info has already been fetched
    */
   boolean    infoFetched     = false;
   /**
    * A flag to signal that a refresh is in progress
    */
   boolean    refreshing         = false;
   /**
    * String containing the Replay Device Serial #
    */
   String     serialNumber = "";
   /**
    * String containing the Unique Device Name of the Device
    */
   String     udn          = "";
   /**
    * The software version the device reports (modelNumber), "" if none
    */
   String     softwareVersion = "";
   /**
    * A string encoding the location of the Device
    */
   String     location     = "";
   /**
    * User-specific preferences for this Replay Device
    */
   velneto.M.StoreElement prefs = null;
   /**
    * Should we use automatic time-offset determination? (if false, a manually
    * configured entry is used)
    */
   boolean autoTimeOffset = true;
   /**
    * The manually-configured time-offset (advance/retard), in seconds. (only
    * used if 'autoTimeOffset' is false)
    */
   int  manualTimeOffset     = 5 * 60;
   /**
    * The minimum amount of minutes between automatic time-offset recalculations
    * (eg, 360=6 hours)
    */
   int  minutesBetweenRecalc = DEFAULT_RECALC_MINUTES;
   /**
    * Should we automatically refresh the space/storage/etc details for this
    * device?
    */
   boolean    autoRefresh     = true;
   /**
    * The minutes after which we'll automatically refresh the space/storage/etc
    * details for this device again [-1 means use default for the Device Type].
    */
   int        refreshInterval = 20;
   /**
    * The 'default' or primary action taken with a selected upcoming program
    * entry
    */
   String defaultSelectionAction = ACTION_DOWNLOAD;
   /**
    * The color to use when drawing highlighted upcoming program entries
    */
   String highlightColor      = null;
   /**
    * Should this device participate in the UpcomingTV guide answering? (default
    * is true)
    */
   boolean includeInUpcomingTv = true;
   /**
    * Should we submit to this Replay Device any scheduling requests via the web
    * server?
    */
   boolean allowWebScheduling  = true;

   /**
    * Size of the Main storage array for this device, -1 if unknown.
    */
   long totalSpace = -1;
   /**
    * Bytes in use on the main storage, -1 when unknown. getFreeSpace needs both this and
    * totalSpace.
    */
   long usedSpace  = -1;
   /**
    * Counter for # of connections we've created over our existence
    */
   int totalConnections = 0;
   /**
    * List of current available, pooled connections able to be handed out
    */
   Vector freeConnections = new Vector();

   /**
    * Counts only downloaders newly built by acquireDownloader, not those taken from the pool.
    */
   int    downloadersCreated     = 0;
   Vector freeDownloaders = new Vector();

   /**
    * List of objects listening for device events
    */
   Vector            listeners = null;
   /**
    * The reusable event object passed to all listeners
    */
   ReplayDeviceEvent event     = null;

   /**
    * Replay Device constructor - ensure at least the minimal required fields
    * (such as IP Addr) are set, along with inherent fields (such as the device
    * type)
    */
   ReplayDevice( String ipaddr, int port )
   {
      ipAddr = ipaddr;
      this.port = port;
      // Every device starts as the "VELNETO" type with that type's media type. readHead moves it
      // to another type when a Server header yields one.
      deviceType = velneto.F.DeviceType.findByName( "VELNETO" );
      mediaType = deviceType.getMediaType();
      active = true;

      // If this is not a FakeReplayDevice, then load in the preferences for
      // this DVR
      if( !(this instanceof FakeReplayDevice) )
      {
         // getPrefs returns null for an empty address, and loadPrefs then leaves every setting at
         // its initializer.
         getPrefs();
         loadPrefs();
      }
   }

   String prefix( String str )
   {
      // The bare prefix is used until a name is known, for example during construction.
      if( name == null || name.length() == 0 )
         return "REPLAY_DEVICE:: " + str;
      return "REPLAY_DEVICE[" + name + "/" + ipAddr + "]:: " + str;
   }

   void logInfo( String str )
   {
      velneto.Logger.Log.info( prefix( str ) );
   }

   void logError( String str )
   {
      velneto.Logger.Log.error( prefix( str ) );
   }

   void logWarning( String str )
   {
      velneto.Logger.Log.warn( prefix( str ) );
   }

   void logFine( String str )
   {
      velneto.Logger.Log.debug( prefix( str ) );
   }

   void logNotice( String str )
   {
      velneto.Logger.Log.notice( prefix( str ) );
   }

   void logSevere( String str )
   {
      velneto.Logger.Log.critical( prefix( str ) );
   }

   /**
    * Close all outstanding/contained connections, and free up any allocated
    * resources.
    */
   void releaseResources()
   {
      // Detach this device from its client
      ReplayClient.remove( this );

      // Unregister this device from the preferences manager
      if( prefs != null )
         velneTo.getVelneTo().getPersistentStore().removeSaveListener( this );

      // Free up all the pooled connections
      logInfo( "Freeing Resources for Device" );
      if( freeConnections != null )
      {
         int count = freeConnections.size();
         // Only pooled connections are closed here. Connections still handed out are not tracked.
         for( int i = 0; i < count; i++ )
         {
            ReplayConnection con = (ReplayConnection) freeConnections.elementAt( i );
            // dispose closes any socket the pooled connection still holds.
            con.dispose();
         }

         freeConnections.removeAllElements();
         freeConnections = null;
      }

      // Free up any pooled downloaders
      if( freeDownloaders != null )
      {
         int count = freeDownloaders.size();
         for( int i = 0; i < count; i++ )
         {
            velneto.H.ReplayDownloader dl = (velneto.H.ReplayDownloader) freeDownloaders.elementAt( i );
            dl.destroy();
         }

         freeDownloaders.removeAllElements();
         freeDownloaders = null;
      }

      // Free up any outstanding listener entries
      if( listeners != null )
         listeners.removeAllElements();
      // The pools and the listener list are set to null, so most pool methods throw if called
      // after this.
      listeners = null;

      // If we've allocated an Event object, free it
      if( event != null )
         event.release();
      event = null;

      // With active false, finalize does not release the resources a second time.
      active = false;
   }

   /**
    * Clear out all of our internal fields.
    */
   void clearFields()
   {
      name = null;
      ipAddr = null;
      active = false;
      prefs = null;
      serialNumber = null;
      udn = null;
      deviceType = null;
      mediaType = null;
      location = null;
   }

   /**
    * The finalizer - we need to free up contained items as well.
    */
   protected void finalize() throws Throwable
   {
      // This finalizer is the fallback when the device is dropped without removeDevice releasing
      // it.
      if( active )
         releaseResources();
      clearFields();
   }

   /**
    * Load the preferences for this device
    */
   private void loadPrefs()
   {
      if( prefs == null )
         return;

      // The keys read here must match those written in savePreferences, or saved settings are not
      // found on the next load.
      autoTimeOffset = prefs.getBoolean( "AUTO_TIMEOFFSET", true );
      minutesBetweenRecalc = prefs.getInt( "MINUTES_BETWEEN_TIMEOFFSET_RECALC", DEFAULT_RECALC_MINUTES );
      manualTimeOffset = prefs.getInt( "MANUAL_TIMEOFFSET", 5 * 60 );
      autoRefresh = prefs.getBoolean( "AUTO_REFRESH", true );
      // The stored default is -1, meaning the device type's interval, not the field initializer of
      // 20.
      refreshInterval = prefs.getInt( "REFRESH_INTERVAL", -1 );
      defaultSelectionAction = prefs.getString( "DEFAULT_SELECTION_ACTION", ACTION_DOWNLOAD );
      // The default is stored by display name, the same form that setHighlightColor writes and
      // getColorByName looks up.
      highlightColor = prefs.getString( "HIGHLIGHT_COLOR", COLORS[ defaultColorIndex ].getDisplayName() );
      includeInUpcomingTv = prefs.getBoolean( "INCLUDE_IN_UPCOMING_TV", true );
      allowWebScheduling = prefs.getBoolean( "ALLOW_WEB_SCHEDULING", true );

      // Register this device with the preferences manager
      velneTo.getVelneTo().getPersistentStore().addSaveListener( this );
   }

   /**
    * Writes the local settings back into the device preferences
    */
   public void savePreferences( velneto.M.PersistentStore store )
   {
      // prefs is used without a null check. Calling this on a device whose prefs were never loaded
      // throws NullPointerException.
      prefs.setBoolean( "AUTO_TIMEOFFSET", autoTimeOffset );
      prefs.setInt( "MINUTES_BETWEEN_TIMEOFFSET_RECALC", minutesBetweenRecalc );
      prefs.setInt( "MANUAL_TIMEOFFSET", manualTimeOffset );
      prefs.setBoolean( "AUTO_REFRESH", autoRefresh );
      prefs.setInt( "REFRESH_INTERVAL", refreshInterval );
      prefs.setString( "DEFAULT_SELECTION_ACTION", defaultSelectionAction );
      prefs.setString( "HIGHLIGHT_COLOR", highlightColor );
      prefs.setBoolean( "INCLUDE_IN_UPCOMING_TV", includeInUpcomingTv );
      prefs.setBoolean( "ALLOW_WEB_SCHEDULING", allowWebScheduling );
   }

   /**
    * Store save listener callback (velneto.M.StoreSaveListener): writes this device's settings
    * before the store is saved
    */
   public void beforeSave( velneto.M.PersistentStore store )
   {
      savePreferences( store );
   }

   /**
    * Returns true if the items contained by this device (connections, etc.) are
    * active, otherwise returns false
    */
   public boolean isActive()
   {
      return active;
   }

   /**
    * Returns the friendly name of the Replay Device
    */
   public String getName()
   {
      if( name.length() == 0 )
         return "[" + ipAddr + "]";
      return name;
   }

   /**
    * Indicates whether this device should be included in UpcomingTV results
    */
   public boolean isIncludeInUpcomingTv()
   {
      return includeInUpcomingTv;
   }

   /**
    * Changes whether this device should be included in UpcomingTV results
    */
   public void setIncludeInUpcomingTv( boolean set )
   {
      // The global refresh call runs only on an actual change.
      if( includeInUpcomingTv == set )
         return;

      includeInUpcomingTv = set;
      velneto.N.UpcomingTvManager.getInstance().requestRefresh();
   }

   /**
    * Returns whether we should submit to this device any SCHEDULING_REQUEST
    * requests
    */
   public boolean isAllowWebScheduling()
   {
      return allowWebScheduling;
   }

   /**
    * Changes whether we should submit to this Replay Device and SCHEDULING
    * requests
    */
   public void setAllowWebScheduling( boolean on )
   {
      allowWebScheduling = on;
   }

   /**
    * Returns the IP Addr and IP Port of the Replay Device in a nice Host:Port
    * format
    */
   public String getAddress()
   {
      // This "address:port" form is also sent as the Host header of every request.
      return ipAddr + ":" + port;
   }

   /**
    * Returns true if this device uses encryption for communication, otherwise
    * false
    */
   public boolean usesEncryption()
   {
      // When this is true, every request carries the Time header built from timeOffset.
      return deviceType.isProprietary();
   }

   /**
    * Returns true if this device uses plain unencrypted communications, else
    * returns false.
    */
   public boolean isPlainType()
   {
      return deviceType.isPlainType();
   }

   /**
    * Returns the last computed time offset of this Replay Device
    */
   public int getTimeOffset()
   {
      return timeOffset;
   }

   /**
    * Indicates whether this DVR can be supported by the program.
    */
   public boolean isSupported()
   {
      return getDeviceType().canHandle( this );
   }

   /**
    * Returns the preferences settings for this device, automatically loading
    * them if not already done
    */
   public velneto.M.StoreElement getPrefs()
   {
      if( prefs != null )
         return prefs;

      // Perform a lookup of our preference store - creating it if necessary
      // BUT ONLY if we have a VALID address set
      if( ipAddr == null || ipAddr.equals( "" ) == true )
         return null;

      // Otherwise, go to the Prefs subsystem and get ourselves a holding area
      // for our preferences.
      prefs = velneTo.getVelneTo()
            .getPersistentStore()  // get Preferences manager
            .getSection( "DEVICE_PREFS" )  // Get collection of all device prefs
            .getChild( "DEVICE_" + ipAddr );  // Get device-specific prefs
      return prefs;
   }

   /**
    * Sets the friendly name of the Replay Device - will generate appropriate
    * events if the value changes
    */
   public void setName( String newName )
   {
      // May be called from a separate thread, so synchronize access to
      // these variables
      synchronized( this )
      {
         // Null, empty or unchanged names are ignored, so events fire only on real changes.
         if( newName == null || newName.length() == 0 || newName.equals( name ) == true )
            return;

         name = newName;
         fireEvent( 1 );
      }
   }

   /**
    * Sets the IPAddress of the Replay Device - will generate appropriate events
    * if the value changes
    */
   public void setIpAddr( String newAddr )
   {
      synchronized( this )
      {
         if( newAddr == null || newAddr.length() == 0 || newAddr.equals( ipAddr ) == true )
            return;

         ipAddr = newAddr;
         // reset our access to the preferences
         prefs = null;
         // Only the preferences element changes here. The settings fields keep their values and
         // are written under the new key at the next save.
         getPrefs();
         fireEvent( 1 );
      }
   }

   public String getIpAddr()
   {
      return ipAddr;
   }

   /**
    * Sets the IP Port # the HTTP Daemon for this device is listening on. It
    * will generate appropriate events only if setting a new value, otherwise
    * is ignored.  Attempting to set an invalid port # (< 1) is logged along
    * with a stack dump.
    */
   public void setPort( int newPort )
   {
      synchronized( this )
      {
         // An invalid port below 1 is logged with a stack trace but still applied.
         if( newPort == port )
            return;
         else if( newPort < 1 )
         {
            logInfo( "Attempting to set port # to " + newPort );
            Thread.currentThread().dumpStack();
         }

         port = newPort;
         fireEvent( 1 );
      }
   }

   /**
    * Returns the HTTP daemon's IP port #
    */
   public int getPort()
   {
      return port;
   }

   /**
    * Sets the Device Type of this Replay Device
    */
   public void setDeviceType( velneto.F.DeviceType newDeviceType )
   {
      synchronized( this )
      {
         if( newDeviceType == null || newDeviceType == deviceType )
            return;

         // The media type is left as it is. refreshDetails takes the new type's media type when
         // the type changes during readHead.
         deviceType = newDeviceType;
         fireEvent( 1 );
      }
   }

   /**
    * Returns the device type of this DVR
    */
   public velneto.F.DeviceType getDeviceType()
   {
      return deviceType;
   }

   /**
    * Sets the media type the DVR
    */
   public void setMediaType( velneto.F.MediaType newMediaType )
   {

      // May be called from a separate thread, so synchronize access to
      // these variables
      synchronized( this )
      {
         if( newMediaType == null || newMediaType == mediaType )
            return;

         mediaType = newMediaType;
         fireEvent( 1 );
      }
   }

   /**
    * Returns the Media Type information object this Replay Device uses to
    * describe it's internals.
    */
   public velneto.F.MediaType getMediaType()
   {
      return mediaType;
   }

   /**
    * Given a media type, determine if this device supports that type
    */
   public boolean isMediaType( velneto.F.MediaType type )
   {
      // With a device type set, compatibility is decided by the type and not by plain identity.
      if( deviceType != null )
         return deviceType.matchesMedia( mediaType, type );
      return (type == mediaType);
   }

   /**
    * Sets the Serial # of the Replay Device - NOTE: will not do anything unless
    * a new value different from the current value is submitted
    */
   public void setSerialNumber( String newSerialNumber )
   {
      synchronized( this )
      {
         if( newSerialNumber == null
               || newSerialNumber.length() == 0
               || newSerialNumber.equals( serialNumber ) == true )
            return;

         serialNumber = newSerialNumber;
         fireEvent( 1 );
      }
   }

   /**
    * Returns the Serial Number of the Replay Device, as seen by the device's
    * internal information
    */
   public String getSerialNumber()
   {
      return serialNumber;
   }

   /**
    * Returns the software version reported by the device (e.g. "V3.2" for VelneTo), "" when
    * unknown, never null
    */
   public String getSoftwareVersion()
   {
      return softwareVersion;
   }

   /**
    * Sets the UDN (Unique Device Name) of the Replay Device - NOTE: will not do
    * anything unless a new value different from the current value is submitted
    */
   public void setUdn( String newUdn )
   {
      synchronized( this )
      {
         if( newUdn == null || newUdn.length() == 0 || newUdn.equals( udn ) )
            return;

         udn = newUdn;
         fireEvent( 1 );
      }
   }

   /**
    * Returns the UDN of the Replay Device, as seen by the device's internal
    * information
    */
   public String getUdn()
   {
      return udn;
   }

   /**
    * Sets the Location of the device
    */
   public void setLocation( String newUrl )
   {
      synchronized( this )
      {
         if( newUrl == null || newUrl.length() == 0 || newUrl.equals( location ) == true )
            return;
         location = newUrl;
         fireEvent( 1 );
      }
   }

   /**
    * Returns the Location field for the Replay Device
    */
   public String getLocation()
   {
      return location;
   }

   /**
    * Indicates whether we automatically calculate the TimeOffset of the
    * Replay-TV device at runtime, or whether the user has specified a manually
    * entered value for the offset.
    */
   public boolean isAutoTimeOffset()
   {
      return autoTimeOffset;
   }

   /**
    * Sets whether we should auto-calculate this devices TimeOffset, on/off
    */
   public void setAutoTimeOffset( boolean state )
   {
      autoTimeOffset = state;
   }

   /**
    * Returns the manually specified TimeOffset for the device
    */
   public int getManualTimeOffset()
   {
      return manualTimeOffset;
   }

   /**
    * Sets the manually specified/preferred TimeOffset for the device
    */
   public void setManualTimeOffset( int ofs )
   {
      manualTimeOffset = ofs;
   }

   /**
    * Returns the minimum # of minutes we will automatically wait before
    * periodically recalculating the Device's time offset again.
    */
   public int getMinutesBetweenRecalc()
   {
      return minutesBetweenRecalc;
   }

   /**
    * Sets the minimum # of minutes we will automatically wait before
    * periodically recalculating the Device's time offset again.
    */
   public void setMinutesBetweenRecalc( int amt )
   {
      // Values outside 5 to 1440 minutes (one day) are silently ignored, and the current value is
      // kept.
      if( amt < 5 || amt > (60 * 24) )
         return;
      minutesBetweenRecalc = amt;
   }

   /**
    * Indicates whether we automatically refresh the device details at runtime
    */
   public boolean isAutoRefresh()
   {
      return autoRefresh;
   }

   /**
    * Sets whether we should automatically refresh this device's details, on/off
    */
   public void setAutoRefresh( boolean state )
   {
      autoRefresh = state;
   }

   /**
    * Returns the refresh interval (in minutes) that should be used for this
    * recorder (the device-type's default will be used if the device-specific
    * preference is unset
    */
   public int getRefreshInterval()
   {
      // A value of -1 means "use the device type's default". getRefreshInterval resolves it here.
      if( refreshInterval != -1 )
         return refreshInterval;
      // The type's default is read on every call, so a later change of device type is followed.
      return getDeviceType().getDefaultRefreshInterval();
   }

   /**
    * Sets the refresh interval to be used for this device. Passing -1 here
    * means that the device's defined-for-the-device-type default will be used
    */
   public void setRefreshInterval( int recheckEvery )
   {
      // If the interval given is exactly equal to the defined default - then
      // this is the same as just setting to -1 (use default - whatever it is)
      if( recheckEvery == getDeviceType().getDefaultRefreshInterval() )
         recheckEvery = -1;
      // Storing -1 ties the device to whatever default its type has later. With a type default of
      // 20, passing 20 stores -1.
      refreshInterval = recheckEvery;
   }

   /**
    * Returns the current 'default' or primary action taken with a selected
    * upcoming program entry.
    */
   public String getDefaultSelectionAction()
   {
      return defaultSelectionAction;
   }

   /**
    * Changes the current 'default' or primary action taken with a selected
    * upcoming program entry.
    */
   public void setDefaultSelectionAction( String action )
   {
      defaultSelectionAction = action;
   }

   /**
    * Return the current color being used as the highlight color by this device
    * (if any is set). If no color is set, return the default color
    */
   public HighlightColor getHighlightColor()
   {
      // getColorByName already falls back to the default index and never returns null, so this
      // check does not trigger.
      HighlightColor aColor = getColorByName( highlightColor );
      if( aColor == null )
         aColor = COLORS[ defaultColorIndex ];
      return aColor;
   }

   /**
    * Set's the default highlight color (no confirmation that the color is one
    * supported is done)
    */
   public void setHighlightColor( HighlightColor color )
   {
      // A null color leaves the current setting unchanged.
      if( color != null )
         highlightColor = color.getDisplayName();
   }

   /**
    * Adds a listener for events - thread safe
    */
   public void addListener( ReplayDeviceListener handler )
   {
      synchronized( this )
      {
         // The list is created on first use, and a handler already present is not added twice.
         if( listeners == null )
            listeners = new Vector();

         if( listeners.contains( handler ) )
            return;

         listeners.add( handler );
      }
   }

   /**
    * Removes a listener for events
    */
   public void removeListener( ReplayDeviceListener handler )
   {
      if( listeners != null )
         listeners.remove( handler );
   }

   /**
    * Generates the specified event, and sends the event notification to all
    * listeners
    */
   void fireEvent( int which )
   {
      // Codes used in this class are 1 after a changed detail or time offset, 2 from removeDevice,
      // and 3 after a storage change.
      int count;
      int i;

      // This check reads listeners outside the lock, and the size check below repeats it under the
      // lock.
      if( listeners == null )
         return;

      synchronized( this )
      {
         // Determine if we have any listeners active
         count = listeners.size();
         // While the list is empty, nothing is dispatched and no event object is created.
         if( count == 0 )
            return;

         // Create a reusable event object for this device object if
         // we haven't been before
         if( event == null )
            event = new ReplayDeviceEvent( this );
         // The one event object is reused for every dispatch, so a listener must read its code
         // during deviceEvent, because the next fireEvent overwrites it.
         event.setCode( which );

         // Broadcast this event to all listeners
         for( i = count - 1; i >= 0; i-- )
         {
            // Listeners are called from the last added to the first. A failing one is logged, and
            // the rest still run.
            try
            {
               ((ReplayDeviceListener) listeners.elementAt( i )).deviceEvent( event );
            }
            catch( Exception exc )
            {
               logError( "Encountered error dispatching Replay Device Event -- "
                     + exc.getMessage()
                     + " -- dispatch continuing" );
               if( velneTo.isDebug() )
                  exc.printStackTrace();
            }
         }
      }

   }

   /**
    * Acquires a reference to a REPLAY_DOWNLOADER associated with this Replay
    * Device.
    */
   public velneto.H.Downloader acquireDownloader( boolean forUpcoming )
   {
      // might get called from separate threads - thus synchronized access
      synchronized( freeDownloaders )
      {
         int count = freeDownloaders.size();
         velneto.H.ReplayDownloader result;

         // If nothing available, then create a new entry instead
         if( count == 0 )
         {
            downloadersCreated++;
            // A new downloader is activated and flagged the same way as a pooled one.
            result = new velneto.H.ReplayDownloader( this );
            result.activate();
            result.setForUpcoming( forUpcoming );
            return result;
         }

         // There's something available -- use it
         count--;
         // The pool is last-in first-out, so the downloader released most recently is handed out
         // next.
         result = (velneto.H.ReplayDownloader) freeDownloaders.remove( count );
         result.activate();
         result.setForUpcoming( forUpcoming );
         return result;
      }
   }

   /**
    * Free's a REPLAY_DOWNLOADER back to the Replay Device for use by others.
    */
   public void releaseDownloader( velneto.H.Downloader dl )
   {
      // might get called from separate threads - thus synchronized access
      synchronized( freeDownloaders )
      {
         // Only downloaders owned by this device are taken back. Duplicates are rejected so that
         // one instance is never handed out twice.
         if( dl == null || dl.getDevice() != this )
            return;

         if( dl instanceof velneto.H.ReplayDownloader )
            ((velneto.H.ReplayDownloader) dl).reset();

         if( freeDownloaders.contains( dl ) )
         {
            logInfo( "Attempt to free a REPLAY_DOWNLOADER already freed - attempt ignored" );
            return;
         }

         freeDownloaders.add( dl );
      }
   }

   /**
    * Opens a connection to the ReplayDevice - either acquiring one from the
    * free pool, or creating one just-in-time
    */
   public ReplayConnection openConnection( boolean forceProxy, boolean intelliChannel ) throws IOException
   {
      int count;
      ReplayConnection con;

      // might get called from separate threads - thus synchronized access
      synchronized( freeConnections )
      {
         count = freeConnections.size();

         // If nothing available, then create a new entry instead
         if( count == 0 )
         {
            // Only newly built connections are counted here. Pooled ones handed out again are not
            // counted.
            totalConnections++;
            return new ReplayConnection( this, forceProxy );
         }

         // There's something available -- use it
         count--;
         // Last-in first-out, as for downloaders. reuse sets the proxy flag, and intelliChannel
         // drops any socket still held.
         con = (ReplayConnection) freeConnections.remove( count );
         con.reuse( forceProxy );
         if( intelliChannel )
            con.resetChannel();
         return con;
      }
   }

   /**
    * Obtains a connection for use.
    */
   public ReplayConnection getConnection( boolean forceProxy ) throws IOException
   {
      // Connections from getConnection always have their channel reset.
      return openConnection( forceProxy, true );
   }

   /**
    * Obtains a connection for use, without forcing the proxy
    */
   public ReplayConnection getConnection() throws IOException
   {
      return getConnection( false );
   }

   /**
    * Releases the given REPLAY_CONNECTION back into the ReplayDevice - freeing
    * it up for reuse by others.
    */
   public void releaseConnection( ReplayConnection con )
   {
      if( con == null )
         return;
      // The field is recreated if releaseResources had nulled it, before it is locked.
      if( freeConnections == null )
         freeConnections = new Vector();
      // might get called from separate threads - thus synchronized access
      synchronized( freeConnections )
      {
         // A connection belonging to another device is ignored and stays with its caller.
         if( con.getOwner() != this )
            return;

         // The socket is closed and the timeout restored before pooling, so a pooled connection
         // holds no socket. This also happens on a duplicate release.
         con.resetForPool();

         if( freeConnections.contains( con ) )
         {
            logInfo( "Attempt to free a REPLAY_CONNECTION already freed - attempt ignored" );
            return;
         }

         freeConnections.add( con );
         logInfo( con.getLabel()
               + " Connection closed/freed/released" );
      }
   }

   /**
    * Returns the current number of connections created by this device
    */
   public int getConnectionsCreated()
   {
      return totalConnections;
   }

   /**
    * Returns the current number of connections which are ready for immediate
    * use by the requesting code
    */
   public int getFreeConnectionCount()
   {
      return freeConnections.size();
   }

   /**
    * Returns the current number of connections which have been handed out to
    * requesters and are still outstanding
    */
   public int getActiveConnectionCount()
   {
      // Counts connections ever created minus those sitting free. This assumes every connection
      // created here is either outstanding or pooled.
      return totalConnections - freeConnections.size();
   }

   /**
    * Extract the value or a particular element as contained in a peice of XML
    * data. This is a slightly imperfect means of getting values.
    */
   String extractXmlValue( String xml, String tag )
   {
      // Finds the first opening tag and the first closing tag. Nested or repeated tags, or tags
      // with attributes, are not handled. A missing tag yields "".
      int idx1 = xml.indexOf( "<" + tag + ">" );
      int idx2 = xml.indexOf( "</" + tag + ">" );

      if( idx1 == -1 || idx2 == -1 )
         return "";
      // Skips the tag text plus its two angle brackets. For example, with tag "UDN" the value
      // starts 5 characters after the match.
      return xml.substring( idx1 + tag.length() + 2, idx2 );
   }

   /**
    * Sanitizes a ReplayDVR Name into one that can be used as a filename
    * [Returns null if no sanitization occured]
    */
   String sanitizeName( String input )
   {
      // For example, "Den/TV" becomes "Den_TV". A name with nothing to replace gives null, not the
      // input.
      StringBuffer newName = new StringBuffer( input );

      int idx = 0;
      boolean modified = false;

      // Replace all invalid characters with an underscore
      for( int i = 0; i < INVALID_NAME_CHARS.length; i++ )
      {
         // Every occurrence of each listed character becomes '_'. Because '_' is never in the
         // list, the loop always ends.
         while( (idx = newName.indexOf( INVALID_NAME_CHARS[ i ] )) != -1 )
         {
            newName.setCharAt( idx, '_' );
            modified = true;
         }
      }

      // If no modifications - return null
      if( modified == false )
         return null;
      return newName.toString();
   }

   /**
    * Parses out and updates the various device information (name, IP Addr, IP
    * Port, UDN, serialno, etc.) based on the contents of the data we fetch from
    * the well-known path. Returns false if parsing failed
    */
   boolean parseDeviceInfo( String xmlData )
   {
      boolean hackedNames = false;
      String origName = null;
      String tempName;
      String newName;

      // Grab the name value
      tempName = extractXmlValue( xmlData, "friendlyName" );

      // Grab the name of the ReplayTV and correct it if it is known bad
      newName = tempName;
      // A name ending in " Ro..." has its last 6 characters replaced with " Room". For example,
      // "Living Ro..." becomes "Living Room". This branch skips sanitizing, so that name goes out
      // unsanitized.
      if( newName.endsWith( " Ro..." ) == true )
      {
         hackedNames = true;
         origName = newName;
         newName = newName.substring( 0, newName.length() - 6 ) + " Room";
         logFine( "Fixed bad ReplayTV name [" + origName +
               "], now using [" + newName + "]" );
      }

      else
      {
         // If this is found to contain any invalid characters - we'll replace
         // the invalid chars with an underscore
         tempName = sanitizeName( newName );

         // If sanitization occured ...
         if( tempName != null )
         {
            hackedNames = true;
            origName = newName;
            newName = tempName;
            logFine( "Fixed bad ReplayTV name [" + origName +
                  "], now using [" + newName + "]" );
         }
      }
      // setName ignores an empty name, so a descriptor without friendlyName keeps the current
      // name.
      setName( newName );

      // Parse the UDN and serial number
      tempName = extractXmlValue( xmlData, "UDN" );
      // Keeps the UDN text between the first ':' and the last space. The value must contain a
      // space after that colon, otherwise substring throws. That exception is not caught here,
      // because the try block starts below.
      tempName = tempName.substring( tempName.indexOf( ":" ) + 1,
            tempName.lastIndexOf( " " ) );
      setUdn( tempName );
      setSerialNumber( extractXmlValue( xmlData, "serialNumber" ) );
      // Assigned directly, with no event. A missing tag gives "".
      softwareVersion = extractXmlValue( xmlData, "modelNumber" );

      // Try to extract the new IP address/port from the "URLBase" if it is
      // different from the current value, and if so then change our DVR
      // address to the new info
      try
      {
         String urlBase = extractXmlValue( xmlData, "URLBase" );

         // Form a URL and fetch the host/port info
         URL url = new URL( urlBase );
         String ip = url.getHost();
         int ipport = url.getPort();

         // A URL without an explicit port reports -1, which is treated as 80.
         if( ipport <= 0 )
            ipport = 80;

         // Any host or port in URLBase that differs from the current one moves the device, unless
         // the global ignore setting is on. A missing or malformed URLBase throws, and the catch
         // returns false. By then the name, UDN and serial number have already been applied.
         if( (ip != null && ip.length() > 0 && ip.equals( ipAddr ) == false)
               || (ipport > 1 && ipport != port) )
         {
            if( isIgnoreIpReconfigMsg() )
               logWarning( "Ignoring attempt reconfigure DVR to new IP/Port " + ip + ":" + ipport );
            else
            {
               logNotice( "DVR told us to change our IP address to "
                     + ip + ":" + ipport + " -- change taking effect now");
               // setIpAddr reloads prefs under the new address key before setPort fires its own
               // event.
               setIpAddr( ip );
               setPort( ipport );
            }
         }

         // Log invalid names
         if( hackedNames )
         {
            logWarning( "ReplayTV Device reported name of " + origName +
                  " which is known bad.  DVA Fixed this to "+ getName() );
         }

         // Signal the caller that everything went ok
         return true;
      }
      catch( Exception exc )
      {
         // Signal the caller that parsing failed
         return false;
      }

   }

   /**
    * Refreshes the time offset, photo directory and storage details of the
    * device.
    */
   void backgroundRefresh()
   {
      // The whole refresh, network calls included, holds the device lock, so setters and
      // refreshDetails wait for it to finish.
      synchronized( this )
      {
         // computeTimeOffset also locks this device. Java monitors are reentrant, so the nested
         // call does not block.
         try
         {
            // Encrypted devices need their time offset kept up to date
            if( deviceType.isProprietary() )
               updateTimeOffset();

            // Read the Photos directory if the device type supports it
            if( deviceType.supportsPhotos() )
            {
               // Get the current choice for photo directory reading
               String choice = velneto.A.PhotoManager.getRefreshScheme();
               velneto.A.PhotoManager photoManager;

               // Photos are read on every refresh under REFRESH_ON_GUIDE. Under
               // REFRESH_ON_DISCOVER they are read only while photoManager.isInitialized() is false.
               if( choice.equals( "REFRESH_ON_DISCOVER" ) ||
                     choice.equals( "REFRESH_ON_GUIDE" ) )
               {
                  photoManager = velneto.A.PhotoManager.forDvr( this );

                  if( choice.equals( "REFRESH_ON_GUIDE" ) ||
                        (!photoManager.isInitialized() && choice.equals( "REFRESH_ON_DISCOVER" )) )
                  {
                     if( !photoManager.syncWithDvr() )
                        logError ( "Unable to read the Photos directory" );
                  }
               }
            }

            // Refresh all the space/storage details
            refreshStorage();

            // Mark the info as having been fetched
            infoFetched = true;
         }
         catch( IOException exc )
         {
            logError( "Unable to fetch details for DVR -- " + exc.getMessage() );
            if( velneTo.isDebug() )
               exc.printStackTrace();
         }
         finally
         {
            // The flag is always cleared here, even on failure, so that refreshDetails is not
            // blocked for good. The thread priority is reset because the caller may have lowered
            // it.
            refreshing = false;

            // Go to default priority - we're done with our work now
            Thread.currentThread().setPriority( Thread.NORM_PRIORITY );
         }
      }
   }

   /**
    * Fetches device details from the Well-Known file given our current IPAddr -
    * then proceeds to call the "parseDeviceInfo" method to deal with the
    * details
    */
   public boolean refreshDetails( boolean useCached )
   {
      // infoFetched is set only by backgroundRefresh, so the cached shortcut below applies only
      // after one has completed.
      String xml;
      ReplayConnection con = null;

      // If cached info is acceptable and we already have fetched the info,
      // then we're done
      if( useCached == true && infoFetched == true )
         return true;

      // If ip address isn't set - report back that the reload failed
      if( ipAddr.length() == 0 || port < 1 )
         return false;

      // We might get called from separate threads ... also note that if some
      // other request for a refresh comes in while we're refreshing, then
      // we'll just tell them we failed ... they can try again later
      synchronized( this )
      {
         // While a refresh is in progress, a refresh request gets false immediately instead of
         // blocking. Callers are expected to retry.
         if( refreshing )
            return false;
         logInfo( "About to refresh Device Info" );

         try
         {
            // Grab a connection to the device - then fetch it's
            // device-descriptor XML data
            con = getConnection();
            if( con.startRequest( "Device_Descr.xml" ) == false )
               return false;

            if( con.endHeaders() == false )
               return false;

            // Get the response; if the device type changed meanwhile, pick
            // up its media type
            velneto.F.DeviceType changedType = deviceType;
            if( con.readHead() == false )
               return false;
            if( changedType != deviceType )
               mediaType = deviceType.getMediaType();

            // Read in the data so we can figure out media types
            if( (xml = con.readBodyText( false )) == null )
               return false;

            // Done with the connection - release it
            releaseConnection( con );
            // The connection is released before parsing and client work so that the pool gets it
            // back early. Clearing the variable keeps the finally block from releasing it a second
            // time.
            con = null;

            // Parse out the device info from the data we fetched.
            // If parsing failed we abort at this stage
            if( parseDeviceInfo( xml ) == false )
               return false;

            // Get the client for this device
            ReplayClient client = ReplayClient.tryOpen( this );
            if( client == null )
               return false;

            // Get the volume data - then figure out what media info it maps
            // to IF it's not already the correct media type
            velneto.F.MediaType info = null;
            DvrGuide guide = client.getGuide();
            if( guide == null )
               return false;

            // If the current type we identified doesn't match the volume
            // data fetched then we see if we can adjust the media type
            if( mediaType != null )
            {
               // The media type moves only to a known category and variant pair. An unknown pair
               // keeps the current one.
               if( guide.getGuideCategory() != mediaType.getCategory() ||
                     guide.getGuideVariant() != mediaType.getVariant() )
               {
                  // Get the media type this is supposed to map to, if any
                  info = velneto.F.MediaType.getByCategoryVariant( guide.getGuideCategory(),
                        guide.getGuideVariant() );
                  if( info != null )
                  {
                     mediaType = info;
                     logNotice( "Detected DVR firmware/media type of " + info.getDescription() );
                  }
               }
            }

            // Publish the device
            publish( this );
            // publish runs only when every step before it succeeded.
            return true;
         }
         catch( IOException exc )
         {
            logError( "Unable to fetch details for DVR -- " + exc.getMessage() );
            if( velneTo.isDebug() )
               exc.printStackTrace();
            return false;
         }
         finally
         {
            // Covers every early return taken while the connection is still held, so no pooled
            // connection leaks.
            if( con != null )
               releaseConnection( con );
         }
      }
   }

   /**
    * Fetches the device details from the Well-Known file given our current
    * IPAddr, unless they have already been fetched
    */
   public boolean fetchDetails()
   {
      return refreshDetails( true );
   }

   /**
    * Reachability is not checked; always returns false
    */
   public boolean isReachable()
   {
      return false;
   }

   /**
    * Returns true if the device details have been successfully fetched and
    * parsed from the Device
    */
   public boolean isInfoFetched()
   {
      return infoFetched;
   }

   /**
    * Updates informational details pertaining to the Replay Device's Available
    * and Total Space
    *
    * @return true when details changed, otherwise false when the details are
    *         unchanged or couldn't be fetched
    */
   public boolean refreshStorage()
   {
      // Encrypted devices need accessible video before we continue
      if( getDeviceType().isProprietary() && !checkVideoAccess() )
         return false;

      ReplayClient client = null;
      try
      {
         client = ReplayClient.find( this );
         if( client == null )
         {
            logError( "Unable to fetch client for DVR - cannot refresh storage information" );
            totalSpace = -1;
            usedSpace = -1;
            return false;
         }
      }
      catch( Exception exc )
      {
         logError( "Unable to fetch client for DVR -- " + exc.getMessage() );
         if( velneTo.isDebug() )
            exc.printStackTrace();
         totalSpace = -1;
         usedSpace = -1;
         return false;
      }

      // Some device types have no storage details to fetch
      if( client.getDevice().getDeviceType().isVelneTo() )
      {
         // Types for which isVelneTo holds report unknown space but still count as a success.
         totalSpace = -1;
         usedSpace = -1;
         return true;
      }

      // Find the Video Volume entry
      VolumeInfo vinfo = client.getVolumeInfo( "Video" );
      if( vinfo == null )
      {
         logError( "Unable to get volume information for DVR" );
         totalSpace = -1;
         usedSpace = -1;
         return false;
      }

      // Determine whether this space info differs from what we've already got -
      // then store it and return back true only if the details changes
      if( totalSpace != vinfo.getCapacity() || usedSpace != vinfo.getInUse() )
      {
         totalSpace = vinfo.getCapacity();
         usedSpace = vinfo.getInUse();

         // Log the details
         logFine( "DVR space usage update: Total Capacity " + velneto.C.FormatUtil.formatBytes(totalSpace) +
               ", Remaining " + velneto.C.FormatUtil.formatBytes(getFreeSpace()) );

         // Send out an event indicating the storage update
         fireEvent( 3 );

         // Indicate that the data changed
         return true;
      }
      return false;
   }

   /**
    * Returns the amount of space on the replay devices' main storage device
    * (in bytes). Returns -1 if space info couldn't be determined
    */
   public long getTotalSpace()
   {
      return totalSpace;
   }

   /**
    * Returns the amount of free space on the replay devices' main
    * storage device (in bytes). Returns -1 if space info couldn't be
    * determined
    */
   public long getFreeSpace()
   {
      // Either figure being unknown makes the free space unknown, instead of a nonsense
      // difference.
      if( totalSpace == -1 || usedSpace == -1 )
         return -1;
      // For example, 100 total and 30 used gives 70.
      return totalSpace - usedSpace;
   }

   /**
    * Performs a simple check to ensure that we can access the Video volume
    * of the device.
    */
   public boolean checkVideoAccess()
   {
      try
      {
         // Fetch the client object from the server by IP address
         ReplayClient client = ReplayClient.getInstance( ipAddr, port );
         if( client == null )
            return false;

         // Check the video folder - and that's about it.
         return client.volumeExists( "Video" );
      }
      catch( IOException ignore )
      {
         return false;
      }
   }

   /**
    * Recalc's the Replay TV's timestamp offset (please note that this is a
    * potentially costly operation - requiring several complete directory
    * listings -- and so should only be used when absolutely necessary).
    * <p>
    * This routine is only done if the recalcInterval minutes have passed since
    * the last timeoffset-recalced, and if the manual-entry check box has not
    * been checked.
    *
    * @param force indicates whether they want the Time Offset recalculated now,
    *        without bothering to check the interval
    * @return true if the offset for this device was set, or false if
    *         the offset did not get recalculated for whatever reason.
    */
   public synchronized boolean computeTimeOffset( boolean force )
         throws IOException
   {
      int i;
      // The previous offset is kept so that a change event fires only when the result actually
      // differs.
      int last_offset = timeOffset;

      // If we're not forcing the recalc to occur, then look and see whether
      // it's time to recalc the time offset (that is, have recalcInterval
      // minutes passed since the last time it was recalced?)
      if( force == false && timeOffsetValid == true )
      {
         // Whole minutes since the last recalculation. With the default of 360, calls within six
         // hours are skipped.
         i = (int) ((System.currentTimeMillis() - timeOffsetTime) / MILLIS_PER_MINUTE);
         if( i < minutesBetweenRecalc )
         {
            logInfo( "Skipping time offset recalc since it's only been "
                  + i
                  + " and we wait at least "
                  + minutesBetweenRecalc
                  + " minutes between checks" );
            return false;
         }
      }

      // If the device is not of a type that uses encryption, we simply set the
      // offset to 0
      if( deviceType.isProprietary() == false )
      {
         logInfo( "Doesn't use encryption - skipping any encryption checks" );
         // A non-encrypted device is marked valid with offset 0, but no change event fires.
         timeOffset = 0;
         timeOffsetValid = true;
         timeOffsetTime = System.currentTimeMillis();
         return true;
      }

      // Make sure the preferences for this device are loaded
      getPrefs();

      // If the preference to auto-figure out the time-offset is not set, we
      // simply use the manually set time offset
      if( isAutoTimeOffset() == false )
      {
         logInfo( "Uses Manual time offset - skipping automatic computation" );

         // The manual offset, 300 seconds unless set otherwise, becomes the offset without probing
         // the device, and no event fires.
         timeOffset = getManualTimeOffset();
         timeOffsetValid = true;
         timeOffsetTime = System.currentTimeMillis();
         return true;
      }

      // Is a file currently being downloaded from this device?? If so, we
      // abort the operation and don't update the timestamp - it will be done
      // on a later call.
      if( velneto.H.DownloadManager.getInstance().countDownloads( this ) != 0 )
      {
         logInfo( "Wants to have it's time offset recalced, but there are downloads -- defering til later" );
         // The timestamp is left alone, so the next call tries again instead of waiting out the
         // interval.
         return false;
      }

      logInfo( "About to do DVR Encryption time check"
            + ",TYPE=" + getDeviceType().getName() );

      // Fetch the client object from the server by IP address
      ReplayClient client = ReplayClient.getInstance( ipAddr, port );
      if( client == null )
      {
         logError( "Unable to fetch client for DVR - cannot figure timeoffset - setting to 0" );
         timeOffset = 0;
         // Marking the offset invalid makes the next non-forced call recalculate at once.
         timeOffsetValid = false;
         timeOffsetTime = System.currentTimeMillis();
         return false;
      }

      // If the test files can't be found, then abort the operation with the
      // offset set to 0
      if( client.volumeExists( "SnapshotDir" ) == false )
      {
         logError( "Unable to find test files for DVR - cannot figure timeoffset - setting to 0" );
         timeOffset = 0;
         timeOffsetValid = false;
         timeOffsetTime = System.currentTimeMillis();
         return false;
      }

      // Loop trying to find a time difference that works, one minute at a
      // time in both directions, starting with zero.
      for( i = 0; i < 60; i++ )
      {
         // The field must be assigned before the probe because the client check reads this
         // device's current timeOffset.
         timeOffset = i * 60;
         // Probes run 0, 0, 60, -60, 120, -120 and so on, up to plus or minus 3540 seconds. The
         // loop stops at the first accepted offset and reaches 60 only if none was accepted.
         if( client.volumeExists( "Video" ) )
            break;

         timeOffset = -(i * 60);
         if( client.volumeExists( "Video" ) )
            break;
      }

      // If we were unable to figure out what works within 1 hour (by trying
      // every minute), then the user probably has a badly screwed up clock
      // and we can't figure out a time difference
      if( i == 60 )
      {
         logSevere( "Time difference between VelneTo and ReplayTV exceeds one hour - cannot "
               + "automatically correct" );
         timeOffset = 0;
         timeOffsetValid = false;
         timeOffsetTime = System.currentTimeMillis();

         // The dialog is shown only when velneTo.isDaemon() is false.
         if( velneTo.isDaemon() == false )
            UIUtils.showError( "The clock on your computer is more than 1 hour off from ReplayTV\n" +
                  getName() + " (" + getIpAddr() + ").  Either adjust your computers\n" +
                  "clock or enter an appropriate time adjustment in the\n" +
                  "ReplayTV properties for this DVR.",
                  "Computer and DVR clocks too far out of sync" );
         return false;
      }

      // Narrow in on the working offset from both sides at once
      int plus = timeOffset;
      // If the device accepts 100 to 190 and the scan stopped at 120, plus climbs to 184, 188 and
      // 190 while minus falls to 104 and 100. The result is (190 + 100) / 2 = 145. This relies on
      // the accepted offsets forming one unbroken range. Odd sums truncate toward zero, so 3 gives
      // 1 and -3 gives -1.
      int minus = timeOffset;

      // Binary search from the offset found by the minute scan, with steps of 64, 32, 16, 8, 4, 2
      // and 1 seconds. Plus grows while the device still accepts the offset and minus shrinks
      // while it does, so together they bracket the window of accepted offsets. A step is kept
      // only if the probe at that offset succeeds. Steps sum to 127, so each edge can move at most
      // 127 seconds from the starting offset.
      for( i = 64; i > 0; i = i / 2 )
      {
         // Try for the plus side of it
         timeOffset = plus + i;
         if( client.volumeExists( "Video" ) )
            plus += i;

         // Now try for the minus side of it
         timeOffset = minus - i;
         if( client.volumeExists( "Video" ) )
            minus -= i;
      }

      // The average time of plus/minus gives us the appropriate offset!
      timeOffset = (plus + minus) / 2;

      // Notify of updates
      if( timeOffset != last_offset || !timeOffsetValid )
      {
         // Send out an event indicating an update has occured
         logNotice( "Timestamp offset set to "
               + timeOffset + " seconds." );
         // The event also fires when the value is unchanged but had been invalid, so listeners
         // learn that a usable offset exists again.
         fireEvent( 1 );
      }

      // Save current time for when the last adjustment was made
      timeOffsetTime = System.currentTimeMillis();
      timeOffsetValid = true;
      return true;
   }

   /**
    * Calls computeTimeOffset(false).
    */
   public void updateTimeOffset() throws IOException
   {
      computeTimeOffset( false );
   }

   /**
    * Generate a label for this device, consisting of the ip address and port
    */
   public String toString()
   {
      // Same text as getAddress.
      return ipAddr + ":" + port;
   }

   /**
    * Generate an element describing this device
    */
   public Element toElement( Document doc )
   {
      Element parent = doc.createElement( "DVR" );
      // getName gives "[address]" for an unnamed device, so NAME is not empty for such a device.
      parent.setAttribute( "NAME", getName() );
      parent.setAttribute( "IP_ADDR", getIpAddr() );
      parent.setAttribute( "IP_PORT", String.valueOf( getPort() ) );
      parent.setAttribute( "DEVICE_TYPE", getDeviceType().getName() );
      parent.setAttribute( "MEDIA_TYPE", getMediaType().getName() );
      // Instances of FakeReplayDevice are reported as LOCAL and all other devices as REMOTE.
      parent.setAttribute( "ACCESS", (this instanceof FakeReplayDevice) ? "LOCAL" : "REMOTE" );
      return parent;
   }
}
