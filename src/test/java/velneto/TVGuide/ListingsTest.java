package velneto.TVGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import velneto.Install;

/**
 * TV listings against the stand-in listings service (stubs/ListingsService.java, a
 * process) and GreenMail, with VelneTo started in this JVM: update, save and restore, the
 * nightly update with its e-mail, and the HTTP proxy.
 */
public class ListingsTest
{
	static File dir;
	static File serviceOut;
	static GreenMail smtp;
	static TVGuideManager tv;

	/** Show titles: day 0 = today. */
	static String title(int day, int station)
	{
		return "Show day" + day + " st" + station;
	}

	@BeforeClass
	public static void start() throws Exception
	{
		dir = Files.createTempDirectory("tvguide").toFile();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder data = new StringBuilder();
		// Three days are listed, but with keep days at 1 only today and tomorrow are loaded. That
		// gives two stations × two shows × two days, 4 shows a channel.
		for (int d = 0; d < 3; d++) {
			String date = day.format(new Date(System.currentTimeMillis() + d * 86400000L));
			for (int st = 101; st <= 102; st++) {
				data.append("show\tP1\t" + st + "\t" + date + "T20:00\t60\t" + title(d, st) + "\tPilot\tFirst one\n");
				data.append("show\tP1\t" + st + "\t" + date + "T21:00\t30\tLate " + title(d, st) + "\t\t\n");
			}
		}
		// The listings service's printed requests end up here. They are counted further down.
		serviceOut = new File(dir, "service.txt");
		velneto.M.PersistentStore store = Install.localStore(dir);
		Install.listings(store, data.toString());
		smtp = Install.mail(store);
		store.save();

		Install.startHere(dir);
		tv = TVGuideManager.getInstance();
		// Waits up to 30 s for the startup restore, so the tests start from a loaded guide.
		for (int i = 0; i < 300 && !tv.getGuide().complete; i++)
			Thread.sleep(100);
		assertTrue("listings restore did not finish", tv.getGuide().complete);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Install.stopAll();
		if (smtp != null)
			smtp.stop();
	}

	/** Update today..today+keep days, save to DVA_TV.xml, restore it linked; a failing service keeps the listings. */
	@Test
	public void updateSaveRestoreAndFailingService() throws Exception
	{
		File saved = new File(dir, "DVA_TV.xml");
		// Deleted, so waitFor below only sees a file written by this update.
		saved.delete();
		assertTrue(tv.updateGuide());
		ListingsGuide guide = tv.getGuide();
		assertEquals(2, guide.getChannelCount());
		assertEquals("2 KAAA", guide.getChannel(0).toString());
		assertEquals(4, guide.getChannel(0).getShows().length); // today and tomorrow; not the day after
		assertEquals(title(0, 101), guide.getChannel(0).getShows()[0].getTitle());
		assertEquals(title(1, 101), guide.getChannel(0).getShows()[2].getTitle());
		assertEquals(2, guide.getDays().length);
		DayListing today = guide.getDayListing(new Date());
		assertEquals(4, today.getShowCount());
		assertSame(guide.getChannel(1).getShows()[0], today.getShow(1, 40)); // 20:00 is the 41st half hour
		assertNotNull(guide.getLastUpdated());

		// the store's background writer writes DVA_TV.xml while the daemon runs
		Install.waitFor(saved, title(1, 102));
		// the start's restore task reads it back, linked, with the store holding the settings as they are now
		velneto.velneTo.getVelneTo().getPersistentStore().notifySaveListeners();
		// Emptied, so the channels after the restore can only have come from DVA_TV.xml.
		tv.guide.channels = new Vector();
		tv.new RestoreTask().run();
		assertEquals(2, guide.getChannelCount());
		TVShow[] shows = guide.getChannel(1).getShows();
		assertEquals(4, shows.length);
		assertEquals("Late " + title(1, 102), shows[3].getTitle());
		// The restore relinks neighbouring shows in both directions.
		assertSame(shows[1], shows[0].next);
		assertSame(shows[2], shows[3].previous);
		assertSame(guide.getChannel(1), shows[3].getChannel());

		// a provider the service no longer knows: each day is tried 5 times, then reported
		tv.getDefaultListing().getProvider(0).id = "GONE";
		tv.setKeepDays(0);
		try {
			assertFalse(tv.updateGuide());
		} finally {
			tv.getDefaultListing().getProvider(0).id = "P1";
			tv.setKeepDays(1);
		}
		String requests = Install.read(serviceOut);
		// Counts occurrences: a split into n pieces means n − 1 matches. Requests for other
		// providers in the same file are not counted.
		assertEquals(5, requests.split("shows\\?provider=GONE").length - 1);
		String log = Install.read(new File(dir, "VelneTo.log"));
		assertTrue(log, log.contains("Unable to update channel/show information from server"));
		// The failed update leaves the earlier listings in place.
		assertEquals(4, guide.getChannel(1).getShows().length);
	}

	/** The nightly update runs at the set minute, then the upcoming shows e-mail goes out. */
	@Test
	public void nightlyUpdateSendsEmail() throws Exception
	{
		Date before = new Date();
		Calendar next = Calendar.getInstance();
		// Aims at the next minute, or two ahead from second 50 on, so the target is not reached
		// before the setter runs. For example, 20:14:55 gives 20:16.
		next.add(Calendar.MINUTE, next.get(Calendar.SECOND) < 50 ? 1 : 2); // not the minute it is when the next line runs
		tv.setSendUpcomingShows(true);
		tv.setSendUpcomingConflicts(true);
		tv.setUpcomingDaysAhead(1);
		tv.setAutoUpdate(true);
		// Minute of the day: 20:16 gives 20 × 60 + 16 = 1216.
		tv.setAutoUpdateMinute(next.get(Calendar.HOUR_OF_DAY) * 60 + next.get(Calendar.MINUTE));
		// while the update downloads a day, a changed setting does not wait for the update
		final boolean[] setterReturned = { false, false };
		tv.getGuide().addListener(new GuideListener() {
			public void guideChanged(GuideEvent event)
			{
				// Acts once, on the first event with code 2.
				if (event.getCode() != 2 || setterReturned[0])
					return;
				setterReturned[0] = true;
				// Moves the update minute by 12 hours, for example 1216 to 496, so it does not
				// fall in the minute being waited for.
				Thread setter = new Thread(() -> tv.setAutoUpdateMinute((tv.getAutoUpdateMinute() + 720) % 1440));
				setter.start();
				try {
					// If the setter is still alive after 5 s, it was blocked by the running
					// update.
					setter.join(5000);
				} catch (InterruptedException e) {
				}
				setterReturned[1] = !setter.isAlive();
			}
		});
		tv.setEnabled(true);

		// Waits up to 180 s: up to two minutes for the update minute, then the download and the
		// send.
		assertTrue("no e-mail", smtp.waitForIncomingEmail(180000, 1));
		assertTrue("the setter waited for the update", setterReturned[1]);
		assertTrue(tv.getGuide().getLastUpdated().after(before));
		MimeMessage msg = smtp.getReceivedMessages()[0];
		assertEquals("viewer@localhost", msg.getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(msg);
		assertTrue(body, body.contains("2 KAAA  " + title(1, 101) + " - Pilot"));
		assertTrue(body, body.contains("4 KBBB  Late " + title(1, 102)));
		assertFalse(body, body.contains(title(2, 101)));
		assertTrue(body, body.contains("Conflicts:"));
		tv.setEnabled(false);
	}

	/** With the proxy set, the downloads go through it. */
	@Test
	public void downloadGoesThroughProxy() throws Exception
	{
		// Port 0 takes any free port, with a backlog of 10, on loopback only.
		final ServerSocket proxy = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		final List<String> seen = new ArrayList<String>();
		Thread t = new Thread() {
			public void run()
			{
				while (!proxy.isClosed()) {
					try (Socket s = proxy.accept()) {
						InputStream in = s.getInputStream();
						BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
						String request = r.readLine();
						while (r.readLine().length() > 0)
							;
						synchronized (seen) {
							seen.add(request);
						}
						// Through a proxy the request line carries the absolute URL, which is
						// fetched here. NO_PROXY keeps this fetch from going through a proxy
						// itself.
						HttpURLConnection c = (HttpURLConnection) new URL(request.split(" ")[1]).openConnection(Proxy.NO_PROXY);
						// getInputStream throws for error statuses, so those are answered with an
						// empty body.
						byte[] body = c.getResponseCode() == 200 ? c.getInputStream().readAllBytes() : new byte[0];
						OutputStream out = s.getOutputStream();
						// Connection: close keeps it to one request per connection, matching the
						// accept loop.
						out.write(("HTTP/1.1 " + c.getResponseCode() + " X\r\nContent-Length: " + body.length
								+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
						out.write(body);
						out.flush();
					} catch (Exception e) {
						// closed: the loop ends
					}
				}
			}
		};
		t.start();
		try {
			tv.setProxy("127.0.0.1", proxy.getLocalPort());
			tv.setProxyEnabled(true);
			assertTrue(tv.updateGuide());
		} finally {
			tv.setProxyEnabled(false);
			proxy.close();
		}
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		synchronized (seen) {
			// The full service URL in the request line shows the download went through the proxy.
			assertTrue(seen.toString(), seen.contains("GET " + tv.getSettings().getString("LISTINGS_SERVICE_URL") + "shows?provider=P1&date=" + date + " HTTP/1.1"));
			// The lineup is requested before any shows.
			assertTrue(seen.toString(), seen.get(0).contains("/lineup?provider=P1"));
		}
	}
}
