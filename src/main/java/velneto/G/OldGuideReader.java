package velneto.G;

import velneto.ReplayGuide.IvsShow;
import velneto.ReplayGuide.LocalChannel;
import velneto.ReplayGuide.BasicLocalGuide;
import velneto.ReplayGuide.LocalGuide;
import velneto.ReplayGuide.LocalCategory;

/**
 * Reader of the local guide in the old (pre-V3.0) store format.
 */
public class OldGuideReader
{
	/**
	 * Builds the local guide from a GUIDE_DATA element, or returns null when there is none.
	 * GUIDE_DATA/CATEGORIES holds one element per category, each its CHANNELS with one element
	 * per channel, each its SHOWS with one element per show (see velneto.ReplayGuide.LocalShow).
	 */
	public static LocalGuide readGuide(velneto.M.StoreElement guideData)
	{
		// A missing or empty CATEGORIES gives null rather than an empty guide, so the caller can
		// tell that nothing was stored.
		velneto.M.StoreElement categories = child(guideData, "CATEGORIES");
		int catCount = categories == null ? 0 : categories.getChildCount();
		if (catCount == 0)
			return null;
		BasicLocalGuide guide = new BasicLocalGuide();
		for (int i = 0; i < catCount; i++) {
			velneto.M.StoreElement catElement = categories.getChildAt(i);
			LocalCategory category = new LocalCategory(catElement);
			// The category is added to the guide before its channels are filled in.
			guide.addCategory(category);
			velneto.M.StoreElement channels = child(catElement, "CHANNELS");
			// A category without CHANNELS, or a channel without SHOWS, is still kept, just empty.
			int chCount = channels == null ? 0 : channels.getChildCount();
			for (int j = 0; j < chCount; j++) {
				velneto.M.StoreElement chElement = channels.getChildAt(j);
				LocalChannel channel = new LocalChannel(chElement);
				category.assignChannel(channel);
				velneto.M.StoreElement shows = child(chElement, "SHOWS");
				int shCount = shows == null ? 0 : shows.getChildCount();
				for (int k = 0; k < shCount; k++)
					channel.addShow(new IvsShow(shows.getChildAt(k)));
			}
		}
		return guide;
	}

	/**
	 * The named child element, or null (reading does not add it to the store).
	 */
	private static velneto.M.StoreElement child(velneto.M.StoreElement parent, String name)
	{
		// The first child with that exact, case-sensitive name wins.
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i).getName().equals(name))
				return parent.getChildAt(i);
		}
		return null;
	}
}
