package velneto.ReplayUI.H;

import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.dvaMainFrame;

/**
 * Lineup/channel setup step: fetches or sets up the providers' channel lineups of a listing source.
 */
public class LineupSetup
{
	/**
	 * Fetches the channel lineups of the listing source's providers from the TV listings service.
	 * @return false on failure or cancel
	 */
	public static boolean fetchLineups(velneto.TVGuide.ListingSource listings)
	{
		try {
			listings.refreshLineups();
		} catch (velneto.TVGuide.GuideUpdateException e) {
			// A fetch error is only logged; success is judged by the channel count below.
			velneto.Logger.Log.error("TVGUIDE_PROPS:: Unable to fetch the channel lineups -- " + e.getMessage());
		}

		// Fails only when no channels at all are available, so a partial fetch still succeeds.
		if (listings.getChannelCount(true) == 0) {
			UIUtils.showError(dvaMainFrame.getRootFrame(), "The channel lineups of the chosen providers could not be fetched from the\n"
					+ "TV listings service - consult the Messages tab for more details on why", "No Channel Lineups");
			return false;
		}
		return true;
	}
}
