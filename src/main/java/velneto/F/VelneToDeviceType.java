/*
 * Configures the VELNETO device type, which matches every media pair and loads an extra small
 * icon. Its media type is MediaType's current pair when first built, and the cached instance keeps
 * it through later setCurrent calls.
 */
package velneto.F;

import javax.swing.ImageIcon;

public class VelneToDeviceType extends DeviceType {
	
	ImageIcon badIcon16 = null;
	
	VelneToDeviceType () {
		name = "VELNETO";
		displayName = "VelneTo";
		mediaType = MediaType.getCurrent();
		detectable = false;
		priority = 5;
		defaultRefreshInterval = 5;
		icon16 = loadIcon("icons/velneto16x16.gif");
		icon32 = loadIcon("icons/velneto32x32.gif");
		badIcon16 = loadIcon("icons/velneto_bad16x16.gif");
	}
	
	public boolean matchesMedia (MediaType src, MediaType dest) {
		return true;  // everything matches
	}
	
	public ImageIcon getBadIcon16 () {
		return badIcon16;
	}

}
