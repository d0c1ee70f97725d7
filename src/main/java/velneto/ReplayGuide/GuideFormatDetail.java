package velneto.ReplayGuide;

/**
 * Format detail of one guide format (see GuideFormats.formatDetail): its category/variant pair.
 */
public class GuideFormatDetail
{
	/**
	 * Kept as given; nothing is checked.
	 */
	final int category;
	final int variant;

	GuideFormatDetail(int category, int variant)
	{
		this.category = category;
		this.variant = variant;
	}
}
