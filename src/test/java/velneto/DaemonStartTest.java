/*
 * Runs the daemon twice on a store from Install.localStore. The first start logs its version, and
 * VelneTo.xml gets stamped with version 3000 (V3.2) and a serial number. The second start, from
 * the saved store, serves a device description with that same serial. Next, a store that holds
 * only an IP address and was never agreed to is given to --daemon. That run must exit with 1,
 * print and log the refusal, and never log a successful startup.
 */
package velneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/** --daemon: the headless start, and its refusal of a store that never agreed to the licence. */
public class DaemonStartTest
{
	@Test
	public void agreedStoreStartsAndFreshStoreIsRefused() throws Exception
	{
		File dir = Files.createTempDirectory("daemon").toFile();
		File file = new File(dir, "VelneTo.xml");
		try {
			Install.daemon(Install.localStore(dir));
			String log = Install.read(new File(dir, "VelneTo.log"));
			assertTrue(log, log.contains("VelneTo V3.2 starting"));
			assertTrue(log, log.contains("No storage path is set"));

			// what the start changed reaches VelneTo.xml while the daemon runs
			Install.waitFor(file, "V3.2");
			velneto.M.PersistentStore saved = new velneto.M.PersistentStore(file);
			saved.load();
			assertEquals(3000, saved.getSection("UPDATE_INFO").getInt("VERSION", 0));
			assertEquals("V3.2", saved.getSection("UPDATE_INFO").getString("VERSION_NAME", ""));
			String serial = saved.getSection("replayServer").getString("serialNumber", "");
			assertFalse(serial.isEmpty());

			// the next start describes itself with the same serial number
			Install.stopAll();
			// The old log is removed so that the wait below sees only lines from the second start.
			new File(dir, "VelneTo.log").delete();
			Install.daemon(saved);
			Install.waitFor(new File(dir, "VelneTo.log"), "VelneTo Server Started");
			// The port comes from the saved store's replayServer section.
			URL description = new URL("http://127.0.0.1:" + saved.getSection("replayServer").getInt("port", 0) + "/Device_Descr.xml");
			try (InputStream in = description.openStream()) {
				assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<serialNumber>" + serial + "</serialNumber>"));
			}
		} finally {
			// Stops the daemon even when an assertion failed, before the second store is tried.
			Install.stopAll();
		}

		File fresh = Files.createTempDirectory("fresh").toFile();
		velneto.M.PersistentStore store = new velneto.M.PersistentStore(new File(fresh, "VelneTo.xml"));
		store.getSection("replayServer").setString("ipAddress", "127.0.0.1");
		store.save();
		File out = new File(fresh, "out.txt");
		assertEquals(1, Install.run(out, "--daemon", "--store", store.getFile().getPath()));
		String refusal = "VelneTo V3.2 cannot start: its licence has not been agreed to";
		assertTrue(Install.read(out), Install.read(out).contains(refusal));
		String log = Install.read(new File(fresh, "VelneTo.log"));
		assertTrue(log, log.contains(refusal));
		assertTrue(log, !log.contains("Initial Startup successful"));
	}
}
