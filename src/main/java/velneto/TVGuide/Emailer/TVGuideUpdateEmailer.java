package velneto.TVGuide.Emailer;

import velneto.TVGuide.N;

/**
 * Sends the upcoming-shows and/or conflicts e-mail according to the TV listings manager's settings.
 * It is built from the manager's field initialiser, so it reads the manager lazily.
 */
public class TVGuideUpdateEmailer
{
	N manager = null;

	public TVGuideUpdateEmailer(N manager)
	{
		this.manager = manager;
	}

	/**
	 * Sends the upcoming and/or conflicts e-mail as the manager's flags and days-ahead say.
	 * @return false if nothing was sent (the reason is logged)
	 */
	public boolean sendUpcomingEmail()
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
