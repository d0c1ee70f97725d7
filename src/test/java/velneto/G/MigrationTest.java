/*
 * Runs the packaged program with --daemon --nonetwork against stores stamped by older or newer
 * versions. An old store must be migrated in a run that exits with 1 and asks for a restart. That
 * run saves each show as show_<ID>.xml under the local guide path and restamps the store 3000
 * (V3.2) with its show entries removed; the next start then loads the guide from those files.
 * Newer and pre-V2.1 stores are refused, an unversioned store is stamped without migration, and a
 * show that cannot be saved leaves the store file unchanged.
 */
package velneto.G;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import velneto.Install;
import velneto.M.PersistentStore;
import velneto.M.StoreElement;

/** Upgrading a store written by an older VelneTo, run through the packaged program. */
public class MigrationTest
{
	/**
	 * An agreed store stamped 1003 whose local guide holds two categories with three shows, and
	 * whose local guide path is localDir.
	 */
	static PersistentStore oldStore(File dir, File localDir) throws Exception
	{
		// The show IDs set below, 101 to 103, become the file names show_101.xml to show_103.xml
		// that the migration test looks for.
		PersistentStore store = Install.localStore(dir);
		store.getSection("replayServer").setString("root", "/old/root");
		store.getSection("UPDATE_INFO").setInt("VERSION", MigrationManager.VERSION_2_1);
		store.getSection("UPDATE_INFO").setString("VERSION_NAME", "V2.1");
		store.getSection("PATHS").getChild("IMPORT").getChild("0").setString("DIR", new File(dir, "import").getAbsolutePath());
		store.getSection("PATHS").getChild("LOCAL_GUIDE").getChild("0").setString("DIR", localDir.getAbsolutePath());
		// An entry the migration must drop; the test checks that the word Logger is gone from the
		// saved XML.
		store.getSection("main_ui").getChild("Logger").setString("x", "1");
		StoreElement guide = store.getSection("LOCAL_GUIDES").getChild("Local").getChild("GUIDE_DATA");
		// Three shows in all, two under Movies/Action and one under Sports/Hockey, matching the 2
		// categories and 3 shows the next start must log.
		guide.setInt("TOTAL_SHOW_COUNT", 3);
		StoreElement action = guide.getChild("CATEGORIES").getChild("Movies").getChild("CHANNELS").getChild("Action").getChild("SHOWS");
		action.getChild("s1").setInt("ID", 101);
		action.getChild("s1").setString("TITLE", "Heat");
		action.getChild("s2").setInt("ID", 102);
		action.getChild("s2").setString("TITLE", "Ronin");
		StoreElement hockey = guide.getChild("CATEGORIES").getChild("Sports").getChild("CHANNELS").getChild("Hockey").getChild("SHOWS");
		hockey.getChild("s3").setInt("ID", 103);
		hockey.getChild("s3").setString("TITLE", "Final");
		hockey.getChild("s3").setString("EPISODE", "Game 7");
		store.save();
		return store;
	}

	/** What a --daemon run printed and logged (VelneTo.log in the store directory). */
	private static String output(File dir) throws Exception
	{
		File log = new File(dir, "VelneTo.log");
		// The log is appended only when it exists, so a run that made none does not fail the read.
		return Install.read(new File(dir, "out.txt")) + (log.exists() ? Install.read(log) : "");
	}

	@Test
	public void oldStoreIsMigratedThenStartsWithItsShows() throws Exception
	{
		File dir = Files.createTempDirectory("migrate").toFile();
		File local = new File(dir, "local");
		local.mkdirs();
		new File(dir, "import").mkdirs();
		PersistentStore store = oldStore(dir, local);
		File out = new File(dir, "out.txt");
		// Exit code 1: the migrating run stops after upgrading and asks for a restart instead of
		// going on to start.
		assertEquals(1, Install.run(out, "--daemon", "--nonetwork", "--store", store.getFile().getPath()));
		String log = output(dir);
		assertTrue(log, log.contains("please restart VelneTo now"));
		for (int id = 101; id <= 103; id++)
			assertTrue(id + " not saved", new File(local, "show_" + id + ".xml").isFile());
		PersistentStore after = new PersistentStore(store.getFile());
		after.load();
		assertEquals(3000, after.getSection("UPDATE_INFO").getInt("VERSION", -1));
		assertEquals("V3.2", after.getSection("UPDATE_INFO").getString("VERSION_NAME", ""));
		String xml = Install.read(store.getFile());
		// None of the old guide's entries may be left in the raw XML once the shows are in files
		// of their own.
		assertFalse(xml, xml.contains("SHOWS") || xml.contains("TOTAL_SHOW_COUNT") || xml.contains("Logger"));

		try {
			// A normal run from the migrated store; the guide must now come back from the show
			// files.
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
		PersistentStore store = Install.agreedStore(dir);
		// 3001 is above the 3000 this program writes, so the store counts as from a later version
		// and is refused, with the log naming V9.9.
		store.getSection("UPDATE_INFO").setInt("VERSION", 3001);
		store.getSection("UPDATE_INFO").setString("VERSION_NAME", "V9.9");
		store.save();
		File out = new File(dir, "out.txt");
		assertEquals(1, Install.run(out, "--daemon", "--nonetwork", "--store", store.getFile().getPath()));
		String log = output(dir);
		assertTrue(log, log.contains("OLDER than the last version") && log.contains("V9.9"));

		dir = Files.createTempDirectory("older").toFile();
		store = Install.agreedStore(dir);
		store.getSection("replayServer").setString("root", "/old/root");
		// 1002 is below the V2.1 stamp, too old to migrate, and refused with the BEFORE V2.1
		// message.
		store.getSection("UPDATE_INFO").setInt("VERSION", 1002);
		store.save();
		out = new File(dir, "out.txt");
		assertEquals(1, Install.run(out, "--daemon", "--nonetwork", "--store", store.getFile().getPath()));
		log = output(dir);
		assertTrue(log, log.contains("BEFORE V2.1"));
	}

	@Test
	public void freshStoreIsStampedWithoutMigration() throws Exception
	{
		PersistentStore store = new PersistentStore(new File(Files.createTempDirectory("fresh").toFile(), "VelneTo.xml"));
		// The file does not exist yet, so the store is new: upgrade returns false and only stamps
		// the current version.
		store.load();
		assertFalse(MigrationManager.upgrade(store));
		assertEquals(3000, store.getSection("UPDATE_INFO").getInt("VERSION", -1));
		assertEquals("V3.2", store.getSection("UPDATE_INFO").getString("VERSION_NAME", ""));
	}

	@Test
	public void showThatCannotBeSavedStopsBeforeTheStoreIsTouched() throws Exception
	{
		File dir = Files.createTempDirectory("unwritable").toFile();
		File local = new File(dir, "local");
		Files.write(local.toPath(), new byte[0]); // a file, not a directory: nothing can be written under it
		PersistentStore store = oldStore(dir, local);
		// The store's bytes before the run, compared byte for byte afterwards to show nothing was
		// written.
		byte[] before = Files.readAllBytes(store.getFile().toPath());
		File out = new File(dir, "out.txt");
		assertEquals(1, Install.run(out, "--daemon", "--nonetwork", "--store", store.getFile().getPath()));
		String log = output(dir);
		// Saving fails at the first show, ID 101, and the run stops before changing the store.
		assertTrue(log, log.contains("Unable to save off show XML for show ID 101"));
		assertArrayEquals(before, Files.readAllBytes(store.getFile().toPath()));
	}
}
