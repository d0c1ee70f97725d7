package velneto;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** --nonetwork (job 6): the start completes and the process holds no socket. */
public class NoNetworkTest
{
	@Test
	public void startCompletesWithNoSocket() throws Exception
	{
		File dir = Files.createTempDirectory("nonetwork").toFile();
		velneto.M.B store = Install.agreedStore(dir);
		store.ā("replayServer").Ă("ipAddress", "127.0.0.1");
		store.ā("replayServer").ā("port", Install.freePort());
		store.ă();
		Process p = Install.start(new File(dir, "out.txt"), "--daemon", "--nonetwork", "--store", store.Ĉ().getPath());
		try {
			Install.waitFor(new File(dir, "VelneTo.log"), "Initial Startup successful");
			Thread.sleep(1000);
			List<String> sockets = Install.sockets(p);
			assertTrue(sockets.toString(), sockets.isEmpty());
		} finally {
			p.destroy();
			p.waitFor();
		}
	}
}
