package velneto.F;

public class OtherMediaType extends MediaType {

	/**
	 * Fallback media type that UnknownDeviceType looks up by name. It shares category 1 and variant 3 with TivoMediaType.
	 */
	public OtherMediaType() {
		super();
		// UnknownDeviceType finds this type by this exact name.
		name = "OTHER";
		category = 1;
		variant = 3;
		description = "Other Non-ReplayTV Media";
	}

}
