package velneto.TVGuide.Emailer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import velneto.TVGuide.GuideDates;
import velneto.TVGuide.ListingsGuide;
import velneto.TVGuide.TVShow;
import velneto.TVGuide.GuideChannel;
import velneto.TVGuide.TVGuideManager;

/**
 * Sends the upcoming-shows and/or conflicts e-mail according to the TV listings manager's settings:
 * the listed shows from now through the end of the day that is "days ahead" after today, with
 * their recording state, and the conflicting ones among them. It goes as plain text through the
 * SMTP server of the system e-mail settings (velneto.D.EmailSettings). It is built from the manager's field
 * initialiser, so it reads the manager lazily.
 */
public class TVGuideUpdateEmailer
{
	TVGuideManager manager = null;

	public TVGuideUpdateEmailer(TVGuideManager manager)
	{
		this.manager = manager;
	}

	/**
	 * Sends the upcoming and/or conflicts e-mail as the manager's flags and days-ahead say.
	 * @return false if nothing was sent (the reason is logged)
	 */
	public boolean sendUpcomingEmail()
	{
		velneto.D.EmailSettings mail = velneto.D.EmailSettings.getInstance();

		if (!mail.isConfigured()) {
			velneto.Logger.Log.error("TVGUIDE_EMAIL:: E-mail is not set up (SMTP server and recipient) -- upcoming shows e-mail not sent");
			return false;
		}
		if (!manager.isSendUpcomingShows() && !manager.isSendUpcomingConflicts()) {
			velneto.Logger.Log.error("TVGUIDE_EMAIL:: Neither upcoming shows nor conflicts are to be e-mailed -- e-mail not sent");
			return false;
		}

		Date now = new Date();
		// End of the window: midnight after the last listed day. Example: days ahead 2 on a Monday
		// gives Thursday 00:00, so shows through Wednesday are listed.
		Date end = GuideDates.dayStart(now, manager.getUpcomingDaysAhead() + 1);
		List shows = upcomingShows(now, end);
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy");
		StringBuilder body = new StringBuilder();

		// end - 1 ms names the last included day rather than the following midnight.
		body.append("VelneTo TV listings from " + dayFormat.format(now) + " through " + dayFormat.format(new Date(end.getTime() - 1)) + "\n");

		if (manager.isSendUpcomingShows()) {
			body.append("\nUpcoming shows:\n");
			Date day = null;

			for (int i = 0; i < shows.size(); i++) {
				TVShow show = (TVShow) shows.get(i);
				// A day heading is printed whenever the day changes. This relies on upcomingShows
				// returning shows sorted by start time.
				if (day == null || GuideDates.compareDays(day, show.getStart()) != 0) {
					day = show.getStart();
					body.append("\n" + dayFormat.format(day) + "\n");
				}
				body.append(line(show));
			}
			if (shows.isEmpty())
				body.append("  (no shows listed)\n");
		}

		if (manager.isSendUpcomingConflicts()) {
			body.append("\nConflicts:\n");
			int conflicts = 0;

			for (int i = 0; i < shows.size(); i++) {
				TVShow show = (TVShow) shows.get(i);
				// State values are bit flags; a show may carry several of them.
				if ((show.getState() & TVShow.CONFLICT) != 0) {
					body.append(new SimpleDateFormat("EEE MMM d").format(show.getStart()) + " " + line(show));
					conflicts++;
				}
			}
			if (conflicts == 0)
				body.append("  (no conflicts)\n");
		}

		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", mail.getSmtpHost());
			props.put("mail.smtp.port", String.valueOf(mail.getSmtpPort()));
			// 30 s connect and read timeouts, so that an unreachable SMTP server ends in the catch
			// below.
			props.put("mail.smtp.connectiontimeout", "30000");
			props.put("mail.smtp.timeout", "30000");

			MimeMessage msg = new MimeMessage(Session.getInstance(props));
			// Only the first address in the from setting is used as sender; every address in the
			// to setting receives the mail.
			msg.setFrom(InternetAddress.parse(mail.getFromAddress())[0]);
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.getToAddress()));
			msg.setSubject("VelneTo upcoming TV for " + dayFormat.format(now), "UTF-8");
			msg.setSentDate(now);
			msg.setText(body.toString(), "UTF-8");
			Transport.send(msg);
		} catch (Exception e) {
			velneto.Logger.Log.error("TVGUIDE_EMAIL:: Unable to send the upcoming shows e-mail through " + mail.getSmtpHost() + ":" + mail.getSmtpPort() + " -- " + e.getMessage());
			return false;
		}

		// The count is of all shows in the window, even when only conflicts were e-mailed.
		velneto.Logger.Log.info("TVGUIDE_EMAIL:: Upcoming shows e-mail sent to " + mail.getToAddress() + " (" + shows.size() + " shows)");
		return true;
	}

	/**
	 * The shows of the guide's shown channels starting in [from, to), by start time and channel.
	 */
	List upcomingShows(Date from, Date to)
	{
		ListingsGuide guide = manager.getGuide();
		List found = new ArrayList();

		// The guide is held locked while its channels and shows are read.
		synchronized (guide) {
			for (int i = 0; i < guide.getChannelCount(); i++) {
				GuideChannel chan = guide.getChannel(i);
				if (chan.isExcluded())
					continue;

				TVShow[] all = chan.getShows();
				for (int k = 0; k < all.length; k++) {
					// Start is inclusive and end exclusive: a show starting exactly at `to` is
					// left out.
					if (!all[k].getStart().before(from) && all[k].getStart().before(to))
						found.add(all[k]);
				}
			}
		}

		Collections.sort(found, new Comparator() {
			public int compare(Object o1, Object o2)
			{
				TVShow a = (TVShow) o1;
				TVShow b = (TVShow) o2;
				int c = a.getStart().compareTo(b.getStart());
				// Shows with the same start time are ordered by channel number.
				return c != 0 ? c : a.getChannel().getNumber() - b.getChannel().getNumber();
			}
		});
		return found;
	}

	/**
	 * One show as a mail line: time, channel, title, episode and recording state.
	 */
	static String line(TVShow show)
	{
		StringBuilder s = new StringBuilder("  " + new SimpleDateFormat("HH:mm").format(show.getStart()) + "  " + show.getChannel() + "  " + show.getTitle());

		// getEpisode() must not be null; an empty episode is simply omitted.
		if (show.getEpisode().length() > 0)
			s.append(" - " + show.getEpisode());
		if ((show.getState() & TVShow.RECORDING) != 0)
			s.append("  [recording]");
		if ((show.getState() & TVShow.RECORDED) != 0)
			s.append("  [already recorded]");
		if ((show.getState() & TVShow.CONFLICT) != 0)
			s.append("  [conflict]");
		if ((show.getState() & TVShow.OTHER_TIME) != 0)
			s.append("  [records at another time]");
		return s.append("\n").toString();
	}
}
