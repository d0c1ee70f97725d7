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

/** UPnP (job 5) between this JVM and a second VelneTo, all on 127.0.0.1 (the loopback interface). */
public class UpnpTest
{
	@Test
	public void announcementAndSearchAnswerOfASecondVelneToReachAListener() throws Exception
	{
		new velneTo();
		K.ɼ();
		velneto.M.B mine = Install.agreedStore(Files.createTempDirectory("upnp").toFile());
		mine.ā("replayServer").Ă("ipAddress", "127.0.0.1");
		velneto.L.E config = new velneto.L.E();
		config.Đ(mine.ā("replayServer"));
		K upnp = new K(config);
		final List<String> seen = new CopyOnWriteArrayList<String>();
		upnp.ā(evt -> seen.add(evt.Ă() + " " + evt.getLocation()));
		upnp.ʁ();

		File dir = Files.createTempDirectory("upnp2").toFile();
		int port = Install.freePort();
		Process p = Install.start(new File(dir, "out.txt"), "--daemon", "--store", store(dir, port));
		try {
			String found = "1 http://127.0.0.1:" + port + "/Device_Descr.xml";
			Install.waitFor(new File(dir, "VelneTo.log"), "UPNP:: Started on interface lo (127.0.0.1)");
			Install.waitFor(new File(dir, "VelneTo.log"), "UPNP:: Searching for units");
			waitUntil(seen, found); // its announcement
			seen.clear();
			upnp.ɷ();
			waitUntil(seen, found); // its answer to our search
		} finally {
			p.destroy();
			p.waitFor();
			upnp.ʀ();
		}
	}

	@Test
	public void noUpnpOpensNoUdpSocket() throws Exception
	{
		File dir = Files.createTempDirectory("noupnp").toFile();
		Process p = Install.start(new File(dir, "out.txt"), "--daemon", "--noupnp", "--store", store(dir, Install.freePort()));
		try {
			Install.waitFor(new File(dir, "VelneTo.log"), "Initial Startup successful");
			String log = Install.waitFor(new File(dir, "VelneTo.log"), "VelneTo Server Started");
			List<String> sockets = Install.sockets(p);
			assertFalse(sockets.toString(), sockets.toString().contains("udp"));
			assertFalse(log, log.contains("UPNP:: Started"));
		} finally {
			p.destroy();
			p.waitFor();
		}
	}

	private static String store(File dir, int port) throws Exception
	{
		velneto.M.B store = Install.agreedStore(dir);
		store.ā("replayServer").Ă("ipAddress", "127.0.0.1");
		store.ā("replayServer").ā("port", port);
		store.ă();
		return store.Ĉ().getPath();
	}

	private static void waitUntil(List<String> seen, String event) throws InterruptedException
	{
		for (int i = 0; i < 100 && !seen.contains(event); i++)
			Thread.sleep(100);
		assertTrue(event + " not in " + seen, seen.contains(event));
	}
}
