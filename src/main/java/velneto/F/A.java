package velneto.F;

/**
 * Media type of ReplayTV units running firmware 5.0 (category 2, variant 0; see C).
 */
public class A extends C {

	public A() {
		super();
		name = "MPEG_RTV50";
		category = 2;
		variant = 0;
		description = "ReplayTV 5.0 MPEG";
	}

}
