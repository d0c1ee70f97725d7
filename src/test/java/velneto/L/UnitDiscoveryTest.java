package velneto.L;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import velneto.Install;

/** The running program finds a unit through UPnP on 127.0.0.1, opens it and publishes it. */
public class UnitDiscoveryTest
{
	@Test
	public void theProgramFindsAndPublishesTheUnit() throws Exception
	{
		File dir = Files.createTempDirectory("discovery").toFile();
		try {
			// --ssdp-port 1900 turns on the stub's SSDP on the UPnP port, so the daemon, started
			// without --noupnp, can discover it.
			Install.unit(new File(dir, "unit.txt"), Install.freePort(), new File(dir, "unit"), "--name", "Den", "--ssdp-port", "1900");
			Install.daemon(Install.localStore(dir));
			Install.waitFor(new File(dir, "VelneTo.log"), "REPLAY_DEVICE[Den/127.0.0.1]:: Published");
		} finally {
			Install.stopAll();
		}
	}
}
