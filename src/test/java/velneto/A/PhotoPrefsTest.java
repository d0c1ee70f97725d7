package velneto.A;

import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import velneto.Install;
import velneto.velneTo;

/** The PHOTOS settings are written to VelneTo.xml and read back at the next start. */
public class PhotoPrefsTest
{
	@Test
	public void photoSettingsAreSavedAndReadBackAtTheNextStart() throws Exception
	{
		File dir = Files.createTempDirectory("photoprefs").toFile();
		velneTo program = Install.startHere(dir);
		PhotoManager.setIconSize(new Dimension(640, 480));
		PhotoManager.setPhotoViewerEnabled(false);
		PhotoManager.setTrackSelectionEnabled(false);
		PhotoManager.setRefreshScheme(PhotoManager.REFRESH_ON_GUIDE);
		PhotoManager.setMinPartitionSize(1024);
		// VelneTo.xml has to be written before it is copied below.
		program.saveStore();

		// the next start, in a process of its own (this one holds the run lock of dir)
		File next = new File(dir, "next");
		next.mkdir();
		// Only the store is copied, so the second start sees nothing but the saved settings.
		Files.copy(new File(dir, "VelneTo.xml").toPath(), new File(next, "VelneTo.xml").toPath());
		File out = new File(dir, "next.txt");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dvelneto.install=" + Install.dir().getPath(), "-cp", System.getProperty("java.class.path"),
				PhotoPrefsTest.class.getName(), next.getPath()).redirectErrorStream(true).redirectOutput(out).start();
		try {
			// The wait fails when the child is still running after 60 s; either way the child is
			// killed.
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		} finally {
			p.destroyForcibly();
		}
		String read = Install.read(out);
		// The line printed by main: "WxH viewer track scheme minimum".
		assertTrue(read, read.contains("640x480 false false REFRESH_ON_GUIDE 1024\n"));
	}

	/** Starts the program from the store in args[0] and prints its photo settings. */
	public static void main(String[] args) throws Exception
	{
		Install.startHere(new File(args[0]));
		Dimension icon = PhotoManager.getIconSize();
		System.out.println(icon.width + "x" + icon.height + " " + PhotoManager.isPhotoViewerEnabled() + " " + PhotoManager.isTrackSelectionEnabled()
				+ " " + PhotoManager.getRefreshScheme() + " " + PhotoManager.getMinPartitionSize());
		// Exiting ends the process even while threads started by the program still run.
		System.exit(0);
	}
}
