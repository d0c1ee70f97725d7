package velneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** --daemon: the headless start, and its refusal of a store that never agreed to the licence. */
public class DaemonStartTest
{
	@Test
	public void agreedStoreStartsAndFreshStoreIsRefused() throws Exception
	{
		File dir = Files.createTempDirectory("daemon").toFile();
		try {
			Install.daemon(Install.localStore(dir));
			String log = Install.read(new File(dir, "VelneTo.log"));
			assertTrue(log, log.contains("VelneTo V3.2 starting"));
			assertTrue(log, log.contains("No storage path is set"));
		} finally {
			Install.stopAll();
		}

		File fresh = Files.createTempDirectory("fresh").toFile();
		velneto.M.B store = new velneto.M.B(new File(fresh, "VelneTo.xml"));
		store.ā("replayServer").Ă("ipAddress", "127.0.0.1");
		store.ă();
		File out = new File(fresh, "out.txt");
		assertEquals(1, Install.run(out, "--daemon", "--store", store.Ĉ().getPath()));
		String refusal = "VelneTo V3.2 cannot start: its licence has not been agreed to";
		assertTrue(Install.read(out), Install.read(out).contains(refusal));
		String log = Install.read(new File(fresh, "VelneTo.log"));
		assertTrue(log, log.contains(refusal));
		assertTrue(log, !log.contains("Initial Startup successful"));
	}
}
