package velneto.F;

/**
 * Media type of ReplayTV units running firmware 4.3 (category 1, variant 3; see C).
 */
public class E extends C {

	/**
	 * Shares category 1 and variant 3 with K and G. It is listed first in mediaClasses, so the
	 * category/variant lookup and getCurrent() return this type for that pair.
	 */
	public E() {
		super();
		name = "MPEG_RTV43";
		category = 1;
		variant = 3;
		description = "ReplayTV 4.3 MPEG";
	}

}
