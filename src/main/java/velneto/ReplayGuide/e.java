package velneto.ReplayGuide;

/**
 * Holder of the default category name (kept in the store as main_ui/DEFAULT_CATEGORY_NAME).
 */
public class e
{
	public static String ĉ = "VelneTo";
}
