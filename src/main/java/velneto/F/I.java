package velneto.F;

public class I extends B {

	I() {
		name = "TIVO";
		displayName = "TiVO";
		// TiVo devices get the MPEG_RTV43 media type, not the TIVO media type from K.
		mediaType = C.getByName("MPEG_RTV43");
		icon16 = loadIcon("icons/tivo16x16.gif");
		icon32 = loadIcon("icons/tivo32x32.gif");
	}
}
