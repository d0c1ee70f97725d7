package velneto.G;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import velneto.Install;
import velneto.M.B;
import velneto.M.E;

/** Upgrading a store written by an older VelneTo, run through the packaged program. */
public class MigrationTest
{
	/**
	 * An agreed store stamped 1003 whose local guide holds two categories with three shows, and
	 * whose local guide path is localDir.
	 */
	static B oldStore(File dir, File localDir) throws Exception
	{
		B store = Install.localStore(dir);
		store.ā("replayServer").Ă("root", "/old/root");
		store.ā("UPDATE_INFO").ā("VERSION", C.VERSION_2_1);
		store.ā("UPDATE_INFO").Ă("VERSION_NAME", "V2.1");
		store.ā("PATHS").Ć("IMPORT").Ć("0").Ă("DIR", new File(dir, "import").getAbsolutePath());
		store.ā("PATHS").Ć("LOCAL_GUIDE").Ć("0").Ă("DIR", localDir.getAbsolutePath());
		store.ā("main_ui").Ć("Logger").Ă("x", "1");
		E guide = store.ā("LOCAL_GUIDES").Ć("Local").Ć("GUIDE_DATA");
		guide.ā("TOTAL_SHOW_COUNT", 3);
		E action = guide.Ć("CATEGORIES").Ć("Movies").Ć("CHANNELS").Ć("Action").Ć("SHOWS");
		action.Ć("s1").ā("ID", 101);
		action.Ć("s1").Ă("TITLE", "Heat");
		action.Ć("s2").ā("ID", 102);
		action.Ć("s2").Ă("TITLE", "Ronin");
		E hockey = guide.Ć("CATEGORIES").Ć("Sports").Ć("CHANNELS").Ć("Hockey").Ć("SHOWS");
		hockey.Ć("s3").ā("ID", 103);
		hockey.Ć("s3").Ă("TITLE", "Final");
		hockey.Ć("s3").Ă("EPISODE", "Game 7");
		store.ă();
		return store;
	}

	/** What a --daemon run printed and logged (VelneTo.log in the store directory). */
	private static String output(File dir) throws Exception
	{
		File log = new File(dir, "VelneTo.log");
		return Install.read(new File(dir, "out.txt")) + (log.exists() ? Install.read(log) : "");
	}

	@Test
	public void oldStoreIsMigratedThenStartsWithItsShows() throws Exception
	{
		File dir = Files.createTempDirectory("migrate").toFile();
		File local = new File(dir, "local");
		local.mkdirs();
		new File(dir, "import").mkdirs();
		B store = oldStore(dir, local);
		File out = new File(dir, "out.txt");
		assertEquals(1, Install.run(out, "--daemon", "--nonetwork", "--store", store.Ĉ().getPath()));
		String log = output(dir);
		assertTrue(log, log.contains("please restart VelneTo now"));
		for (int id = 101; id <= 103; id++)
			assertTrue(id + " not saved", new File(local, "show_" + id + ".xml").isFile());
		B after = new B(store.Ĉ());
		after.ď();
		assertEquals(3000, after.ā("UPDATE_INFO").Ă("VERSION", -1));
		assertEquals("V3.2", after.ā("UPDATE_INFO").ā("VERSION_NAME", ""));
		String xml = Install.read(store.Ĉ());
		assertFalse(xml, xml.contains("SHOWS") || xml.contains("TOTAL_SHOW_COUNT") || xml.contains("Logger"));

		try {
			Install.daemon(after, "--nonetwork");
			log = Install.read(new File(dir, "VelneTo.log"));
			assertTrue(log, log.contains("Loaded local guide: 2 categories, 3 shows"));
		} finally {
			Install.stopAll();
		}
	}

	@Test
	public void newerAndTooOldStoresAreRefused() throws Exception
	{
		File dir = Files.createTempDirectory("newer").toFile();
		B store = Install.agreedStore(dir);
		store.ā("UPDATE_INFO").ā("VERSION", 3001);
		store.ā("UPDATE_INFO").Ă("VERSION_NAME", "V9.9");
		store.ă();
		File out = new File(dir, "out.txt");
		assertEquals(1, Install.run(out, "--daemon", "--nonetwork", "--store", store.Ĉ().getPath()));
		String log = output(dir);
		assertTrue(log, log.contains("OLDER than the last version") && log.contains("V9.9"));

		dir = Files.createTempDirectory("older").toFile();
		store = Install.agreedStore(dir);
		store.ā("replayServer").Ă("root", "/old/root");
		store.ā("UPDATE_INFO").ā("VERSION", 1002);
		store.ă();
		out = new File(dir, "out.txt");
		assertEquals(1, Install.run(out, "--daemon", "--nonetwork", "--store", store.Ĉ().getPath()));
		log = output(dir);
		assertTrue(log, log.contains("BEFORE V2.1"));
	}

	@Test
	public void freshStoreIsStampedWithoutMigration() throws Exception
	{
		B store = new B(new File(Files.createTempDirectory("fresh").toFile(), "VelneTo.xml"));
		store.ď();
		assertFalse(C.upgrade(store));
		assertEquals(3000, store.ā("UPDATE_INFO").Ă("VERSION", -1));
		assertEquals("V3.2", store.ā("UPDATE_INFO").ā("VERSION_NAME", ""));
	}

	@Test
	public void showThatCannotBeSavedStopsBeforeTheStoreIsTouched() throws Exception
	{
		File dir = Files.createTempDirectory("unwritable").toFile();
		File local = new File(dir, "local");
		Files.write(local.toPath(), new byte[0]); // a file, not a directory: nothing can be written under it
		B store = oldStore(dir, local);
		byte[] before = Files.readAllBytes(store.Ĉ().toPath());
		File out = new File(dir, "out.txt");
		assertEquals(1, Install.run(out, "--daemon", "--nonetwork", "--store", store.Ĉ().getPath()));
		String log = output(dir);
		assertTrue(log, log.contains("Unable to save off show XML for show ID 101"));
		assertArrayEquals(before, Files.readAllBytes(store.Ĉ().toPath()));
	}
}
