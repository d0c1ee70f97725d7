/*
 * Writes values of each kind to VelneTo.xml and reads them back with a second store on the same
 * file, checking escaping, nesting, defaults and listener-added values. The second test checks
 * that the background writer, once started, writes the file on its own after markChanged, without
 * save being called.
 */
package velneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import velneto.M.PersistentStore;
import velneto.M.StoreSaveListener;
import velneto.M.StoreElement;

/** VelneTo.xml: values written as velneTo.saveStore writes them and read back by a new store. */
public class StoreTest
{
	@Test
	public void valuesAreWrittenAndReadBackAfterTheListenersRan() throws Exception
	{
		File dir = Files.createTempDirectory("store").toFile();
		File file = new File(dir, "VelneTo.xml");
		PersistentStore store = new PersistentStore(file);
		store.load();                           // a missing file is an empty store
		StoreElement section = store.getSection("download");     // created when first asked for
		// The value holds characters that XML must escape and a non-ASCII letter, so the read-back
		// checks both escaping and encoding.
		section.setString("name", "Den <&> \u00e9");
		section.setInt("count", 42);
		section.setBoolean("enabled", true);
		section.getChild("child").setString("deep", "x");
		store.addSaveListener(new StoreSaveListener() {
			public void beforeSave(PersistentStore s) { s.getSection("listener").setBoolean("saved", true); }
		});
		store.notifySaveListeners();                           // as velneTo.saveStore: listeners first, then the write
		// The changes above, including the listener's, mark the store modified until save.
		assertTrue(store.isModified());
		store.save();
		assertFalse(store.isModified());

		PersistentStore read = new PersistentStore(file);
		read.load();
		StoreElement back = read.getSection("download");
		assertEquals("Den <&> \u00e9", back.getString("name", "none"));
		assertEquals(42, back.getInt("count", -1));
		assertTrue(back.getBoolean("enabled", false));
		assertEquals("x", back.getChild("child").getString("deep", "none"));
		// A missing key returns the given default.
		assertEquals("dflt", back.getString("missing", "dflt"));
		assertTrue(read.getSection("listener").getBoolean("saved", false));
		// Reading a section that was never written gives an empty one.
		assertEquals(0, read.getSection("neverWritten").getChildCount());
	}

	@Test
	public void backgroundWriterWritesAfterANotifiedChange() throws Exception
	{
		File file = new File(Files.createTempDirectory("writer").toFile(), "VelneTo.xml");
		PersistentStore store = new PersistentStore(file);
		store.load();
		store.startWriter();
		try {
			store.getSection("main_ui").setString("DEFAULT_CATEGORY_NAME", "Movies");
			store.markChanged();                       // what velneTo.notifyStore() calls
			long end = System.currentTimeMillis() + 15000;
			while (!file.exists() && System.currentTimeMillis() < end) Thread.sleep(100);
			PersistentStore read = new PersistentStore(file);
			read.load();
			assertEquals("Movies", read.getSection("main_ui").getString("DEFAULT_CATEGORY_NAME", "none"));
		} finally {
			// In finally, so the writer thread stops even when the assert fails.
			store.stopWriter();
		}
	}
}
