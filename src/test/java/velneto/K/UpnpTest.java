/*
 * Checks UPnP between this JVM and a second program run as a daemon on the loopback interface. The
 * first test builds an UpnpManager in this JVM from our own replayServer settings and records
 * every event as "code location". It waits first for the other program's announcement, then clears
 * the record and sends its own search to catch the answer. The second test runs a daemon with
 * --noupnp and reads its sockets from /proc to show that no UDP socket was opened.
 */
package velneto.K;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import velneto.Install;
import velneto.velneTo;

/** UPnP between this JVM and a second VelneTo, all on 127.0.0.1 (the loopback interface). */
public class UpnpTest
{
	@Test
	public void announcementAndSearchAnswerOfASecondVelneToReachAListener() throws Exception
	{
		new velneTo();
		UpnpManager.findLocalAddresses();
		velneto.M.PersistentStore mine = Install.localStore(Files.createTempDirectory("upnp").toFile());
		velneto.L.FakeReplayDevice config = new velneto.L.FakeReplayDevice();
		config.loadSettings(mine.getSection("replayServer"));
		UpnpManager upnp = new UpnpManager(config);
		// The listener may add from the manager's threads while waitUntil reads on the test
		// thread, so a copy-on-write list is used.
		final List<String> seen = new CopyOnWriteArrayList<String>();
		upnp.addListener(evt -> seen.add(evt.getCode() + " " + evt.getLocation()));
		upnp.start();

		File dir = Files.createTempDirectory("upnp2").toFile();
		velneto.M.PersistentStore other = Install.localStore(dir);
		try {
			Install.daemon(other);
			// The expected event is code 1 with the other program's device description URL, which
			// is built from the port in its store.
			String found = "1 http://127.0.0.1:" + other.getSection("replayServer").getInt("port", 0) + "/Device_Descr.xml";
			Install.waitFor(new File(dir, "VelneTo.log"), "UPNP:: Started on interface lo (127.0.0.1)");
			Install.waitFor(new File(dir, "VelneTo.log"), "UPNP:: Searching for units");
			waitUntil(seen, found); // its announcement
			// Clearing the record means the second wait can only pass on an answer to our search,
			// not on the earlier announcement.
			seen.clear();
			upnp.search();
			waitUntil(seen, found); // its answer to our search
		} finally {
			Install.stopAll();
			upnp.stop();
		}
	}

	@Test
	public void noUpnpOpensNoUdpSocket() throws Exception
	{
		File dir = Files.createTempDirectory("noupnp").toFile();
		try {
			Process p = Install.daemon(Install.localStore(dir), "--noupnp");
			// By this log line the server is up, so any UDP socket would already be open.
			String log = Install.waitFor(new File(dir, "VelneTo.log"), "VelneTo Server Started");
			List<String> sockets = Install.sockets(p);
			// Matching "udp" catches both udp and udp6 entries.
			assertFalse(sockets.toString(), sockets.toString().contains("udp"));
			assertFalse(log, log.contains("UPNP:: Started"));
		} finally {
			Install.stopAll();
		}
	}

	private static void waitUntil(List<String> seen, String event) throws InterruptedException
	{
		// The list is polled at most 100 times at 100 ms each, so the wait lasts about 10 s before
		// the assertion reports everything seen.
		for (int i = 0; i < 100 && !seen.contains(event); i++)
			Thread.sleep(100);
		assertTrue(event + " not in " + seen, seen.contains(event));
	}
}
