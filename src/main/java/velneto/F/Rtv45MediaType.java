package velneto.F;

/**
 * Media type of ReplayTV units running firmware 4.5 (category 1, variant 5; see MediaType).
 */
public class Rtv45MediaType extends MediaType {

	public Rtv45MediaType() {
		super();
		// ReplayTvDeviceType compares against this name and its format number.
		name = "MPEG_RTV45";
		category = 1;
		variant = 5;
		description = "ReplayTV 4.5 MPEG";
	}

}
