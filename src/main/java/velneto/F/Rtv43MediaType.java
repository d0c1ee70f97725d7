package velneto.F;

/**
 * Media type of ReplayTV units running firmware 4.3 (category 1, variant 3; see MediaType).
 */
public class Rtv43MediaType extends MediaType {

	/**
	 * Shares category 1 and variant 3 with TivoMediaType and OtherMediaType. It is listed first in mediaClasses, so the
	 * category/variant lookup and getCurrent() return this type for that pair.
	 */
	public Rtv43MediaType() {
		super();
		// ReplayTV, TiVo and WiRNS device types look this type up by this exact name.
		name = "MPEG_RTV43";
		category = 1;
		variant = 3;
		description = "ReplayTV 4.3 MPEG";
	}

}
