package velneto.L;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import velneto.Install;
import velneto.M.B;

/** The running program finds a unit through UPnP on 127.0.0.1, opens it and publishes it. */
public class UnitDiscoveryTest
{
	@Test
	public void theProgramFindsAndPublishesTheUnit() throws Exception
	{
		File dir = Files.createTempDirectory("discovery").toFile();
		int port = Install.freePort();
		Process unit = Install.standIn(new File(dir, "unit.txt"), "ReplayUnit",
				"--port", "" + port, "--root", new File(dir, "unit").getPath(), "--name", "Den");
		B store = Install.agreedStore(dir);
		store.ā("replayServer").Ă("ipAddress", "127.0.0.1");
		store.ā("replayServer").ā("port", Install.freePort());
		store.ă();
		Process program = Install.start(new File(dir, "out.txt"), "--daemon", "--store", store.Ĉ().getPath());
		try {
			Install.waitFor(new File(dir, "VelneTo.log"), "REPLAY_DEVICE[Den/127.0.0.1]:: Published");
		} finally {
			program.destroy();
			unit.destroy();
			program.waitFor();
			unit.waitFor();
		}
	}
}
