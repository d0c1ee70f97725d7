/*
 * Runs the packaged program with three command lines and checks what it printed to out.txt: usage
 * for --help, an unknown-option message followed by usage, and the refusal of a --store value that
 * names no directory.
 */
package velneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The command line of the packaged program (java -jar VelneTo.jar). */
public class CommandLineTest
{
	@Test
	public void helpUnknownOptionAndStoreWithoutDirectory() throws Exception
	{
		File dir = Files.createTempDirectory("cmdline").toFile();
		File out = new File(dir, "out.txt");

		assertEquals(0, Install.run(out, "--help"));
		assertTrue(Install.read(out).contains("usage: VelneTo [--daemon] [--store storeFilePath]"));

		// An unknown option exits with 0, just as --help does.
		assertEquals(0, Install.run(out, "--bogus"));
		String text = Install.read(out);
		assertTrue(text, text.contains("Unknown option '--bogus'"));
		assertTrue(text, text.contains("usage: VelneTo"));

		// refused before anything starts: no store, log or run lock is made
		assertEquals(0, Install.run(out, "--daemon", "--store", "VelneTo.xml"));
		assertTrue(Install.read(out).contains("You must include a directory and file name when using --store"));
		// dir is checked for both the store and the run lock.
		assertFalse(new File(dir, "VelneTo.xml").exists());
		assertFalse(new File(dir, "_velneto_.run").exists());
	}
}
