package velneto.F;

public class TivoDeviceType extends DeviceType {

	/**
	 * Package-private, so only classes in velneto.F can create it.
	 */
	TivoDeviceType() {
		name = "TIVO";
		displayName = "TiVO";
		// TiVo devices get the MPEG_RTV43 media type, not the TIVO media type from TivoMediaType.
		mediaType = MediaType.getByName("MPEG_RTV43");
		icon16 = loadIcon("icons/tivo16x16.gif");
		icon32 = loadIcon("icons/tivo32x32.gif");
	}
}
