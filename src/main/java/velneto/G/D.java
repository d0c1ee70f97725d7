package velneto.G;

import velneto.ReplayGuide.N;
import velneto.ReplayGuide.O;
import velneto.ReplayGuide.X;
import velneto.ReplayGuide.c;
import velneto.ReplayGuide.m;

/**
 * Reader of the local guide in the old (pre-V3.0) store format.
 */
public class D
{
	/**
	 * Builds the local guide from a GUIDE_DATA element, or returns null when there is none.
	 * GUIDE_DATA/CATEGORIES holds one element per category, each its CHANNELS with one element
	 * per channel, each its SHOWS with one element per show (see velneto.ReplayGuide.I).
	 */
	public static c ā(velneto.M.StoreElement guideData)
	{
		velneto.M.StoreElement categories = child(guideData, "CATEGORIES");
		int catCount = categories == null ? 0 : categories.getChildCount();
		if (catCount == 0)
			return null;
		X guide = new X();
		for (int i = 0; i < catCount; i++) {
			velneto.M.StoreElement catElement = categories.getChildAt(i);
			m category = new m(catElement);
			guide.addCategory(category);
			velneto.M.StoreElement channels = child(catElement, "CHANNELS");
			int chCount = channels == null ? 0 : channels.getChildCount();
			for (int j = 0; j < chCount; j++) {
				velneto.M.StoreElement chElement = channels.getChildAt(j);
				O channel = new O(chElement);
				category.assignChannel(channel);
				velneto.M.StoreElement shows = child(chElement, "SHOWS");
				int shCount = shows == null ? 0 : shows.getChildCount();
				for (int k = 0; k < shCount; k++)
					channel.addShow(new N(shows.getChildAt(k)));
			}
		}
		return guide;
	}

	/**
	 * The named child element, or null (reading does not add it to the store).
	 */
	private static velneto.M.StoreElement child(velneto.M.StoreElement parent, String name)
	{
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i).getName().equals(name))
				return parent.getChildAt(i);
		}
		return null;
	}
}
