package velneto.ReplayGuide;

/**
 * Format detail of one guide format (see W.Ą): its category/variant pair.
 */
public class g
{
	final int category;
	final int variant;

	g(int category, int variant)
	{
		this.category = category;
		this.variant = variant;
	}
}
