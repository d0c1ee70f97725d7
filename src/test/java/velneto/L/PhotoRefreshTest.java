/*
 * Checks how PHOTO_REFRESH_SCHEME governs a unit's photo folders. With the default scheme, the
 * background refresh reads them once after discovery. After switching to REFRESH_ON_GUIDE, every
 * refresh reads them again.
 */
package velneto.L;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import velneto.Install;

/** A unit's background refresh reads its photo folders as PHOTO_REFRESH_SCHEME says. */
public class PhotoRefreshTest
{
	@Test
	public void photoFoldersAreReadOnceOnDiscoverAndEveryTimeOnGuide() throws Exception
	{
		File dir = Files.createTempDirectory("photorefresh").toFile();
		Install.startHere(dir);
		File root = new File(dir, "unit");
		new File(root, "Photo/Beach").mkdirs();
		int port = Install.freePort();
		try {
			Install.unit(new File(dir, "unit.txt"), port, root);
			// the unit is published, and refreshed at once in the background (REFRESH_ON_DISCOVER, the default)
			ReplayDevice dev = ReplayDevice.getDevice("127.0.0.1", port);
			// The wait is at most 300 polls of 100 ms (30 s) for the discovery refresh.
			for (int i = 0; i < 300 && !dev.isInfoFetched(); i++)
				Thread.sleep(100);
			velneto.A.PhotoManager photos = velneto.A.PhotoManager.forDvr(dev);
			assertTrue(photos.isInitialized());
			assertNotNull(photos.findDir("Beach"));

			new File(root, "Photo/Zoo").mkdir();
			dev.backgroundRefresh();
			// Under the default scheme the folders were read only once, so Zoo, added later, stays
			// unknown.
			assertNull(photos.findDir("Zoo"));

			velneto.A.PhotoManager.setRefreshScheme(velneto.A.PhotoManager.REFRESH_ON_GUIDE);
			// After the switch, each refresh re-reads the folders, so Zoo and then Park appear.
			dev.backgroundRefresh();
			assertNotNull(photos.findDir("Zoo"));
			new File(root, "Photo/Park").mkdir();
			dev.backgroundRefresh();
			assertNotNull(photos.findDir("Park"));
		} finally {
			Install.stopAll();
		}
	}
}
