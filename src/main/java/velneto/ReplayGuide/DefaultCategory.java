package velneto.ReplayGuide;

/**
 * Holder of the default category name (kept in the store as main_ui/DEFAULT_CATEGORY_NAME).
 */
public class DefaultCategory
{
	/**
	 * Public and mutable; VelneTo until it is set from the store.
	 */
	public static String name = "VelneTo";
}
