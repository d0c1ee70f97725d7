package velneto.F;

public class G extends C {

	/**
	 * Fallback media type that L looks up by name. It shares category 1 and variant 3 with K.
	 */
	public G() {
		super();
		name = "OTHER";
		category = 1;
		variant = 3;
		description = "Other Non-ReplayTV Media";
	}

}
