package velneto.F;

/**
 * Media type of ReplayTV units running firmware 4.5 (category 1, variant 5; see C).
 */
public class D extends C {

	public D() {
		super();
		name = "MPEG_RTV45";
		category = 1;
		variant = 5;
		description = "ReplayTV 4.5 MPEG";
	}

}
