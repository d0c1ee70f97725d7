/*
 * Configures the REPLAYTV device type; its media matching needs the identical type for 4.3 and 4.5
 * sources and a format at or above 4.5 for 5.0 sources.
 */
package velneto.F;

public class ReplayTvDeviceType extends DeviceType {
	
	ReplayTvDeviceType () {
		name = "REPLAYTV";
		displayName = "ReplayTV";
		proprietary = true;
		exclusive = true;
		photoFolder = true;
		mediaType = MediaType.getByName("MPEG_RTV43");
		icon16 = loadIcon("icons/replay16x16.gif");
		icon32 = loadIcon("icons/replay32x32.gif");
	}
	
	public boolean matchesMedia (MediaType src, MediaType dest) {
		if (src.getName().equals("MPEG_RTV43"))
			return src == dest;  // must be exactly this format
		if (src.getName().equals("MPEG_RTV45"))
			return src == dest;  // must be exactly this format
		if (src.getName().equals("MPEG_RTV50"))
			return (dest.getFormatNumber() >= MediaType.getByName("MPEG_RTV45").getFormatNumber());
		return false;  // none match by default
		
	}

}
