/*
 * Checks that --log2file sends log lines to VelneTo.log beside the store file named by --store,
 * that debug lines are dropped unless --debug is also given, and that rotateLog moves the current
 * text to VelneTo.log_1 and starts the live file empty.
 */
package velneto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import velneto.Logger.Log;

/** --log2file and --debug: the log file in the store directory and its rotation. */
public class LogFileTest
{
	@Test
	public void linesGoToTheStoreDirectoryAndRotate() throws Exception
	{
		File dir = Files.createTempDirectory("log").toFile();
		velneTo v = new velneTo();
		assertTrue(v.parseArgs(new String[] { "--log2file", "--store", new File(dir, "VelneTo.xml").getPath() }));
		v.initLogger();
		Log.error("disk full");
		Log.notice("server started");
		Log.debug("a debug detail");
		File log = new File(dir, "VelneTo.log");
		String text = Install.read(log);
		assertTrue(text, text.contains("ERROR: disk full"));
		assertTrue(text, text.contains("Notice: server started"));
		assertFalse(text, text.contains("a debug detail"));

		// After rotation the old lines must be only in VelneTo.log_1, and the live file holds just
		// what was logged afterwards.
		v.rotateLog();
		assertTrue(Install.read(new File(dir, "VelneTo.log_1")).contains("ERROR: disk full"));
		Log.error("after rotation");
		text = Install.read(log);
		assertTrue(text, text.contains("after rotation"));
		assertFalse(text, text.contains("disk full"));

		File debugDir = Files.createTempDirectory("debuglog").toFile();
		velneTo d = new velneTo();
		// A second instance with its own directory: the debug line is expected in debugDir, the
		// directory of the last initLogger call.
		assertTrue(d.parseArgs(new String[] { "--debug", "--log2file", "--store", new File(debugDir, "VelneTo.xml").getPath() }));
		d.initLogger();
		Log.debug("a debug detail");
		assertTrue(Install.read(new File(debugDir, "VelneTo.log")).contains("DEBUG: a debug detail"));
	}
}
