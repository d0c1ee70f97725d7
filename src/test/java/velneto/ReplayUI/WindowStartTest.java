package velneto.ReplayUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import velneto.Install;

/**
 * The window start: on a fresh store the licence dialog, declined; on an agreed store the storage path
 * setup, main window, File > Exit.
 * Needs an X display (xvfb-run); the dialogs are driven with key presses (mnemonics and Enter).
 */
public class WindowStartTest
{
	private Robot robot;

	/** Presses Alt+key, the mnemonic of a button or menu. */
	private void alt(int key)
	{
		robot.keyPress(KeyEvent.VK_ALT);
		robot.keyPress(key);
		robot.keyRelease(key);
		robot.keyRelease(KeyEvent.VK_ALT);
	}

	private void press(int key)
	{
		robot.keyPress(key);
		robot.keyRelease(key);
	}

	/** Starts the window on store (written first), logging to VelneTo.log beside it. */
	private Process startWindow(velneto.M.PersistentStore store) throws Exception
	{
		robot = new Robot();
		// 20 ms between robot events, so the dialogs receive them one by one and in order.
		robot.setAutoDelay(20);
		// Written before the process starts, which reads the store from this file.
		store.save();
		return Install.start(new File(store.getFile().getParentFile(), "out.txt"), "--log2file", "--store", store.getFile().getPath());
	}

	@Test
	public void declineEndsTheStart() throws Exception
	{
		File dir = Files.createTempDirectory("decline").toFile();
		velneto.M.PersistentStore fresh = new velneto.M.PersistentStore(new File(dir, "VelneTo.xml"));
		fresh.getSection("replayServer").setString("ipAddress", "127.0.0.1");
		fresh.getSection("replayServer").setInt("port", Install.freePort());
		Process p = startWindow(fresh);
		try {
			// Alt+D is pressed repeatedly, because the dialog may not be up yet. This runs for up
			// to 200 × 300 ms, about 60 s, and stops once the process exits.
			for (int i = 0; i < 200 && p.isAlive(); i++) {
				alt(KeyEvent.VK_D);
				p.waitFor(300, TimeUnit.MILLISECONDS);
			}
			assertTrue(p.waitFor(10, TimeUnit.SECONDS));
		} finally {
			p.destroyForcibly();
		}
		// Declining exits with 1, without recording agreement and without leaving the run file
		// behind.
		assertEquals(1, p.exitValue());
		assertFalse(Install.read(new File(dir, "VelneTo.xml")).contains("agreedToEula"));
		assertFalse(new File(dir, "_velneto_.run").exists());
	}

	@Test
	public void agreedStoreSetsUpAPathAndExits() throws Exception
	{
		File dir = Files.createTempDirectory("agree").toFile();
		File log = new File(dir, "VelneTo.log");
		Process p = startWindow(Install.localStore(dir));
		try {
			// accept the offered storage directory
			for (int i = 0; i < 200 && !(log.exists() && Install.read(log).contains("Initial Startup successful")); i++) {
				press(KeyEvent.VK_ENTER);
				Thread.sleep(300);
			}
			// File > Exit once the main window shows
			for (int i = 0; i < 20 && p.isAlive(); i++) {
				Thread.sleep(1000);
				alt(KeyEvent.VK_F);
				Thread.sleep(300);
				press(KeyEvent.VK_X);
			}
			assertTrue(Install.read(log), p.waitFor(10, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			p.destroyForcibly();
		}
		String store = Install.read(new File(dir, "VelneTo.xml"));
		File storage = new File(dir, "VelneTo");
		assertTrue(storage.isDirectory());
		// The accepted storage directory is recorded in the store.
		assertTrue(store, store.contains(storage.getAbsolutePath()));
		assertFalse(new File(dir, "_velneto_.run").exists());
	}
}
