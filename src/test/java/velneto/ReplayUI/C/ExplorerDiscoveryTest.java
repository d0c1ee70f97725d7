package velneto.ReplayUI.C;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import velneto.Install;
import velneto.L.ReplayDevice;

/**
 * A unit found through UPnP (on 127.0.0.1) shows in the DVR Explorer of the window without
 * being opened by hand. Needs an X display (xvfb-run).
 */
public class ExplorerDiscoveryTest
{
	@Test
	public void aDiscoveredUnitShows() throws Exception
	{
		File dir = Files.createTempDirectory("explorerupnp").toFile();
		try {
			Install.unit(new File(dir, "unit.txt"), Install.freePort(), new File(dir, "unit"), "--name", "Porch", "--ssdp-port", "1900");
			// Started without --noupnp, so discovery alone must add the unit to the explorer.
			Install.startWindowHere(dir);
			ExplorerTest.waitFor(() -> DvrExplorer.explorer.root.getChildCount() == 1, "a unit shown");
			// Each unit node of the tree carries its ReplayDevice as user object.
			ReplayDevice porch = (ReplayDevice)((javax.swing.tree.DefaultMutableTreeNode)DvrExplorer.explorer.root.getChildAt(0)).getUserObject();
			assertEquals("Porch", porch.getName());
		} finally {
			Install.stopAll();
		}
	}
}
