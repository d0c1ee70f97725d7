package velneto.F;

public class K extends C {

	/**
	 * Same category and variant as G, so format lookups through velneto.ReplayGuide.W give the same results for both.
	 */
	public K() {
		super();
		name = "TIVO";
		category = 1;
		variant = 3;
		description = "TiVO MPEG";
	}

}
