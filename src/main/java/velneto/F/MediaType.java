package velneto.F;

import velneto.ReplayGuide.DvrGuide;
import velneto.ReplayGuide.GuideFormats;
import velneto.ReplayGuide.GuideFormatDetail;
import velneto.ReplayGuide.GuideFormatSpec;

/**
 * Base media type, cached by index like the device types. Name and category/variant lookups return
 * the first match in mediaClasses order.
 */
public class MediaType {

	// known media types, instantiated lazily by index
	static Class[] mediaClasses = 
		{
			Rtv43MediaType.class,
			Rtv45MediaType.class,
			Rtv50MediaType.class,
			TivoMediaType.class,
			OtherMediaType.class	
		};
	
	/**
	 * Slot i holds the instance of mediaClasses[i]. A slot stays null until first requested, and
	 * stays null after a failed creation, so that creation is retried on the next call.
	 */
	static MediaType[] mediaInstances = new MediaType [mediaClasses.length];
	/*
	 * Category/variant numbering (the guide reader, DvrGuide/GuideFormats, must use the same values):
	 * category = guide snapshot format (1 = ReplayTV 4.x guide, 2 = ReplayTV 5.0 guide), variant
	 * = firmware minor version (3 = 4.3, 5 = 4.5, 0 = 5.0).
	 *   Rtv43MediaType MPEG_RTV43 = 1/3 (shared with TivoMediaType "TIVO" and OtherMediaType "OTHER"; Rtv43MediaType comes first, so the default
	 *                       current pair 1/3 gives MPEG_RTV43)
	 *   Rtv45MediaType MPEG_RTV45 = 1/5
	 *   Rtv50MediaType MPEG_RTV50 = 2/0 (the only category that DeviceType.canHandle accepts)
	 * GuideFormats's format number must rank 1/3 < 1/5 < 2/0 (e.g. 100 * category + variant), because
	 * ReplayTvDeviceType.matchesMedia compares format numbers against MPEG_RTV45's.
	 */
	/**
	 * Several types can share a category and variant (TivoMediaType and OtherMediaType both use 1 and 3). The lookup
	 * returns whichever comes first in mediaClasses.
	 */
	private static int currentCategory = 1, currentVariant = 3;
	
	/**
	 * Defaults that every subclass constructor overwrites.
	 */
	String name = "";
	String description = "";
	int variant = 3, category = 1;
	
	public static int getMediaCount () {
		return mediaClasses.length;
	}
	
	/**
	 * Returns null for an index out of range or for a class that cannot be instantiated. The
	 * failure is logged again on each such call.
	 */
	public static MediaType getByIndex (int idx) {
		if ((idx < 0) || (idx >= mediaClasses.length))
			return null;

		if (mediaInstances[idx] == null) {
			try {
				// Needs a public no-argument constructor, which every listed subclass has.
				mediaInstances[idx] = (MediaType)mediaClasses[idx].newInstance();
			} catch (InstantiationException e) {
				velneto.Logger.Log.error("Unable to instantiate media type " + idx + " -- " + e.getMessage());
				return null;
			} catch (IllegalAccessException e) {
				velneto.Logger.Log.error("Illegal access to new MediaType class " + e.getMessage());
				return null;
			}
		}
	
		return mediaInstances[idx];
	}
	
	/**
	 * Exact, case-sensitive match. Types that fail to instantiate are skipped. A null name matches
	 * nothing.
	 */
	public static MediaType getByName (String targetName) {
		int count = mediaClasses.length;
		MediaType mt;
		
		for (int i = 0; i < count; ++i) {
			if ((mt = getByIndex(i)) == null)
				continue;
			if (mt.getName().equals(targetName))
				return mt;
		}
		
		return null;
	}

	/**
	 * First match in mediaClasses order. For 1/3 this gives Rtv43MediaType; only if that class
	 * cannot be created does TivoMediaType come next.
	 */
	public static MediaType getByCategoryVariant(int category, int variant) {
		int count = mediaClasses.length;
		MediaType mt;
		
		for (int i = 0; i < count; ++i) {
			if ((mt = getByIndex(i)) == null)
				continue;
			if ((mt.getCategory() == category) && (mt.getVariant() == variant)) 
				return mt;
		}
		
		return null;
	}
	
	/**
	 * Null only when no type with the current pair can be created.
	 */
	public static MediaType getCurrent () {
		return getByCategoryVariant(currentCategory, currentVariant);
	}
	
	/**
	 * Ignored when no known media type has this pair, so the previous current pair stays.
	 */
	public static void setCurrent (int category, int variant) {
		if (getByCategoryVariant(category, variant) == null)
			return;
		currentCategory = category;
		currentVariant = variant;
	}
	
	public static int getCurrentCategory () {
		return currentCategory;
	}
	
	public static int getCurrentVariant () {
		return currentVariant;
	}
	
	public MediaType() {
		super();
	}

	public String getName () {
		return name;
	}
	
	public String getDescription () {
		return description;
	}
	
	public int getCategory () {
		return category;
	}
	
	public int getVariant () {
		return variant;
	}
	
	/**
	 * All format lookups go to GuideFormats with only category and variant. Types that share a pair get
	 * identical format results.
	 */
	public int getFormatNumber () {
		return GuideFormats.formatNumber(category, variant);
	}
	
	public DvrGuide getFormatInfo () {
		return GuideFormats.newGuide(category, variant);
	}
	
	public GuideFormatDetail getFormatDetail () {
		return GuideFormats.formatDetail(category, variant);
	}
	
	public GuideFormatSpec getFormatSpec () {
		return GuideFormats.formatSpec(category, variant);
	}
	
	/**
	 * For example "MPEG_RTV45 - ReplayTV 4.5 MPEG".
	 */
	public String toString () {
		return name + " - " + description;
	}
}
