package velneto.O;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import velneto.M.B;

/** The PATHS store section: path lists saved and read back, duplicates refused, files found. */
public class PathsTest
{
	@Test
	public void pathsAreSavedAndReadBack() throws Exception
	{
		File dir = Files.createTempDirectory("paths").toFile();
		B store = new B(new File(dir, "VelneTo.xml"));
		store.ď();
		F.đ(store.ā("PATHS"));
		assertEquals(0, F.ˣ().ć());
		E imp = new E();
		imp.setDirectory(new File(dir, "import"));
		imp.setQuota(1000);
		F.ˣ().ā(imp);
		E dup = new E();
		dup.setDirectory(new File(dir, "import"));
		try {
			F.ˣ().ā(dup);
			fail("duplicate path added");
		} catch (K expected) {
		}
		File localDir = new File(dir, "local");
		E local = new E();
		local.setDirectory(localDir);
		local.setReadOnly(true);
		velneto.ReplayGuide.E.ĉ().ā(local);
		F.ˀ();
		store.ă();

		B back = new B(store.Ĉ());
		back.ď();
		F.đ(back.ā("PATHS"));
		assertEquals(1, F.ˣ().ć());
		assertEquals(imp.Ą().getAbsolutePath(), F.ˣ().ă(0).Ą().getPath());
		assertEquals(1000, F.ˣ().ă(0).ć());
		G locals = velneto.ReplayGuide.E.ĉ();
		assertEquals(1, locals.ć());
		assertTrue(locals.ă(0).Ē() && locals.ă(0).Ď());
		localDir.mkdirs();
		new File(localDir, "show_7.xml").createNewFile();
		assertEquals(new File(localDir, "show_7.xml"), locals.ą("show_7.xml"));
		assertNull(locals.ą("show_8.xml"));
	}
}
