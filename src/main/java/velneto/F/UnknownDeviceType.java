/*
 * Configures the UNKNOWN fallback device type: detectable, priority 20, using the OTHER media
 * type.
 */
package velneto.F;

public class UnknownDeviceType extends DeviceType {
	
	public UnknownDeviceType () {
		name = "UNKNOWN";
		displayName = "Unknown Device";
		detectable = true;
		priority = 20;
		mediaType = MediaType.getByName("OTHER");
		icon16 = loadIcon("icons/unknown16x16.gif");
		icon32 = loadIcon("icons/unknown32x32.gif");
	}
}
