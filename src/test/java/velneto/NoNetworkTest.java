package velneto;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** --nonetwork: the start completes and the process holds no socket. */
public class NoNetworkTest
{
	@Test
	public void startCompletesWithNoSocket() throws Exception
	{
		File dir = Files.createTempDirectory("nonetwork").toFile();
		try {
			Process p = Install.daemon(Install.localStore(dir), "--nonetwork");
			Thread.sleep(1000); // time for any socket the start might still open in the background
			// Any socket the daemon still holds fails the test, and the list becomes the failure
			// message.
			List<String> sockets = Install.sockets(p);
			assertTrue(sockets.toString(), sockets.isEmpty());
		} finally {
			// Stops the daemon even when the assertion fails.
			Install.stopAll();
		}
	}
}
