package velneto.F;

public class WirnsDeviceType extends DeviceType {
	
	/**
	 * WiRNS uses the MPEG_RTV43 media type, but it never counts as ReplayTV or VelneTo and never
	 * handles a device.
	 */
	WirnsDeviceType () {
		name = "WIRNS";
		displayName = "WiRNS";
		// Proprietary like ReplayTvDeviceType, but not exclusive.
		exclusive = false;
		proprietary = true;
		detectable = false;
		priority = 5;
		defaultRefreshInterval = 5;
		mediaType = MediaType.getByName("MPEG_RTV43");
		icon16 = loadIcon("icons/wirns16x16.gif");
		icon32 = loadIcon("icons/wirns32x32.gif");
	}

	/* (non-Javadoc)
	 * @see velneto.F.DeviceType#isReplayTV()
	 */
	public boolean isReplayTV() {
		return false;
	}

	/* (non-Javadoc)
	 * @see velneto.F.DeviceType#isVelneTo()
	 */
	public boolean isVelneTo() {
		return false;
	}
	
	/**
	 * Refuses every device, whatever its media type or address.
	 */
	public boolean canHandle (velneto.L.ReplayDevice adevice) {
		return false;
	}

}
