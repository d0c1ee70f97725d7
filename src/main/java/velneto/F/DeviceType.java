package velneto.F;

import velneto.velneTo;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Base device type. Subclasses set the fields in their constructors. Each subclass is created at
 * most once and cached by its index in deviceClasses.
 */
public class DeviceType {
	
	private static final int INDEX_ZERO = 0;

	// known device types, instantiated lazily by index
	static Class[] deviceClasses = 
		{
				ReplayTvDeviceType.class,
				TivoDeviceType.class,
				WirnsDeviceType.class,
				VelneToDeviceType.class,
				UnknownDeviceType.class
		};	
	/**
	 * Matches deviceClasses by index. A null slot means the type is not created yet, or creation
	 * failed and will be retried on the next lookup.
	 */
	static DeviceType[] deviceInstances = new DeviceType[deviceClasses.length];
	
	/**
	 * Defaults a subclass keeps unless its constructor changes them. name is the key for
	 * findByName, detect and the stored TYPE value.
	 */
	String name = "";
	String displayName = "";
	boolean proprietary = false;
	boolean detectable = true;
	int priority = 20;
	MediaType mediaType = null;
	ImageIcon icon16 = null, icon32 = null;
	boolean exclusive = false;
	// Per-type answers used by velneto.L.ReplayDevice; subclasses change them in their constructors.
	// photoFolder: the device has a /Photo volume. defaultRefreshInterval: used when a device's
	// REFRESH_INTERVAL preference is -1.
	boolean photoFolder = false;
	int defaultRefreshInterval = 20;
	
	/**
	 * The order of deviceClasses fixes each type's index and the order in which findByName
	 * searches.
	 */
	public static int getDeviceCount () {
		return deviceClasses.length;
	}
	
	/**
	 * Returns null for an index outside 0 to count-1, or when the class cannot be instantiated.
	 */
	public static DeviceType getDeviceType (int idx) {
		if ((idx < INDEX_ZERO) || (idx >= deviceClasses.length))
			return null;
		
		if (deviceInstances[idx] == null) {
			try {
				// Needs a no-argument constructor reachable from here; the package-private ones of
				// subclasses in this package qualify.
				deviceInstances[idx] = (DeviceType)deviceClasses[idx].newInstance();
			} catch (InstantiationException e) {
				velneto.Logger.Log.error("Unable to instantiate device type " + idx + " -- " + e.getMessage());
				return null;
			} catch (IllegalAccessException e) {
				velneto.Logger.Log.error("Illeage access to new DeviceType class " + e.getMessage());
				return null;
			}
		}
		
		return deviceInstances[idx];
	}
	
	/**
	 * The name match is exact and case-sensitive. Types that fail to load are skipped.
	 */
	public static DeviceType findByName (String name) {
		// Creates each type up to the match, in deviceClasses order.
		int count = deviceClasses.length;
		DeviceType dt;
		
		for (int i = 0; i < count; ++i) {
			if ((dt = getDeviceType(i)) == null)
				continue;
			// A null name never matches, so it gives null.
			if (dt.getName().equals(name))
				return dt;
		}
		
		return null;
	}
	
	/**
	 * Tests run in this order on the lower-cased header, so a header containing "velneto" wins
	 * over the others. "replaytv" must be the whole header, not a substring. A null header throws
	 * NullPointerException.
	 */
	public static DeviceType detect (String deviceHeader) {
		// Lower-cased once, so the tests below are case-insensitive.
		deviceHeader = deviceHeader.toLowerCase();
		if (deviceHeader.indexOf("velneto") != -1) 
			return findByName("VELNETO");
		if (deviceHeader.indexOf("replayserver-tivo") != -1)
			return findByName("TIVO");
		if (deviceHeader.indexOf("wirns") != -1)
			return findByName("WIRNS");
		if (deviceHeader.equalsIgnoreCase("replaytv"))
			return findByName("REPLAYTV");
		// An unrecognised header gives null, not the UNKNOWN type.
		return null;
	}
	
	/**
	 * Package-private, so only types in this package can be created.
	 */
	DeviceType () {
		// override for more config
	}

	public String getName() {
		return name;
	}
	
	public String getDisplayName () {
		return displayName;
	}
	
	public MediaType getMediaType () {
		return mediaType;
	}
	
	public boolean isProprietary () {
		return proprietary;
	}
	
	public boolean isDetectable () {
		return detectable;
	}
	
	public boolean isReplayTV () {
		// Depends on the subclass setting name to exactly "REPLAYTV".
		return getName().equals("REPLAYTV");
	}
	
	public boolean isVelneTo () {
		return getName().equals("VELNETO");
	}
	
	public boolean isExclusive () {
		return exclusive;
	}
	
	/**
	 * Only the REPLAYTV type accepts a device, and only when its media type's category is 2 or
	 * more (MPEG_RTV50, see MediaType).
	 */
	public boolean canHandle (velneto.L.ReplayDevice adevice) {
		if (!isReplayTV())
			return false;
		if (adevice.getMediaType().getCategory() < 2)
			return false;
		return true;
	}
	
	public int getPriority () {
		return priority;
	}
	
	/**
	 * Plain unencrypted communications: a type whose requests carry no clock-dependent
	 * encryption (see isProprietary()).
	 */
	public boolean isPlainType () {
		return !proprietary;
	}
	
	public boolean supportsPhotos () {
		return photoFolder;
	}
	
	public int getDefaultRefreshInterval () {
		return defaultRefreshInterval;
	}
	
	public ImageIcon getIcon16 () {
		return icon16;
	}
	
	public ImageIcon getIcon32 () {
		return icon32;
	}
	
	/**
	 * By default media matches only when both arguments are the same cached instance.
	 */
	public boolean matchesMedia (MediaType src, MediaType dest) {
		// Compares by identity, not with equals().
		return src == dest;
	}
	
	ImageIcon loadIcon (String resourcePath) {
		// Resolved against the class of the running velneTo instance. A missing resource gives a
		// null icon, not an error.
		URL url = velneTo.getVelneTo().getClass().getResource(resourcePath);
		if (url == null)
			return null;
		return new ImageIcon(url);
	}
	
	public String toString () {
		return name + " - " + displayName;
	}

}
