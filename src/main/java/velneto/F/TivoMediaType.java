package velneto.F;

public class TivoMediaType extends MediaType {

	/**
	 * Same category and variant as OtherMediaType, so format lookups through velneto.ReplayGuide.GuideFormats give the same results for both.
	 */
	public TivoMediaType() {
		super();
		// TivoDeviceType uses MPEG_RTV43, not this name.
		name = "TIVO";
		category = 1;
		variant = 3;
		description = "TiVO MPEG";
	}

}
