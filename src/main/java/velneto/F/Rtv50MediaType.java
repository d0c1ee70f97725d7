package velneto.F;

/**
 * Media type of ReplayTV units running firmware 5.0 (category 2, variant 0; see MediaType).
 */
public class Rtv50MediaType extends MediaType {

	public Rtv50MediaType() {
		super();
		name = "MPEG_RTV50";
		// ReplayTvDeviceType.matchesMedia gives only this source a format-number comparison.
		category = 2;
		variant = 0;
		description = "ReplayTV 5.0 MPEG";
	}

}
