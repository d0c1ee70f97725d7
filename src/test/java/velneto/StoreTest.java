package velneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import velneto.M.B;
import velneto.M.D;
import velneto.M.E;

/** VelneTo.xml: values written as velneTo.saveStore writes them and read back by a new store. */
public class StoreTest
{
	@Test
	public void valuesAreWrittenAndReadBackAfterTheListenersRan() throws Exception
	{
		File dir = Files.createTempDirectory("store").toFile();
		File file = new File(dir, "VelneTo.xml");
		B store = new B(file);
		store.ď();                           // a missing file is an empty store
		E section = store.ā("download");     // created when first asked for
		section.Ă("name", "Den <&> \u00e9");
		section.ā("count", 42);
		section.ā("enabled", true);
		section.Ć("child").Ă("deep", "x");
		store.ā(new D() {
			public void ā(B s) { s.ā("listener").ā("saved", true); }
		});
		store.đ();                           // as velneTo.saveStore: listeners first, then the write
		assertTrue(store.ā());
		store.ă();
		assertFalse(store.ā());

		B read = new B(file);
		read.ď();
		E back = read.ā("download");
		assertEquals("Den <&> \u00e9", back.ā("name", "none"));
		assertEquals(42, back.Ă("count", -1));
		assertTrue(back.Ă("enabled", false));
		assertEquals("x", back.Ć("child").ā("deep", "none"));
		assertEquals("dflt", back.ā("missing", "dflt"));
		assertTrue(read.ā("listener").Ă("saved", false));
		assertEquals(0, read.ā("neverWritten").Ă());
	}

	@Test
	public void backgroundWriterWritesAfterANotifiedChange() throws Exception
	{
		File file = new File(Files.createTempDirectory("writer").toFile(), "VelneTo.xml");
		B store = new B(file);
		store.ď();
		store.č();
		try {
			store.ā("main_ui").Ă("DEFAULT_CATEGORY_NAME", "Movies");
			store.ć();                       // what velneTo.notifyStore() calls
			long end = System.currentTimeMillis() + 15000;
			while (!file.exists() && System.currentTimeMillis() < end) Thread.sleep(100);
			B read = new B(file);
			read.ď();
			assertEquals("Movies", read.ā("main_ui").ā("DEFAULT_CATEGORY_NAME", "none"));
		} finally {
			store.Č();
		}
	}
}
