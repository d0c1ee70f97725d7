package velneto.L;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import velneto.Install;
import velneto.velneTo;

/** A unit's settings (DEVICE_PREFS/DEVICE_<ip>) are written to VelneTo.xml and read back. */
public class UnitPrefsTest
{
	@Test
	public void unitSettingsAreSavedAndReadBackFromTheStore() throws Exception
	{
		File dir = Files.createTempDirectory("unitprefs").toFile();
		velneTo program = Install.startHere(dir);
		// No unit process is started on port 8081; createDevice only builds the device object and
		// its settings.
		ReplayDevice dev = ReplayDevice.createDevice("Den", "127.0.0.1", 8081);
		dev.setAutoTimeOffset(false);
		dev.setManualTimeOffset(90);
		dev.setMinutesBetweenRecalc(60);
		dev.setAutoRefresh(false);
		dev.setRefreshInterval(45);
		dev.setDefaultSelectionAction(ReplayDevice.ACTION_PLAY);
		dev.setHighlightColor(ReplayDevice.getColorByName("Navy Blue"));
		dev.setAllowWebScheduling(false);
		program.saveStore();
		assertTrue(Install.read(new File(dir, "VelneTo.xml")).contains("DEVICE_127.0.0.1"));

		// The store is reloaded before the second createDevice, so the new object takes its
		// settings from what was just written, keyed by its IP address.
		program.loadStore();
		ReplayDevice again = ReplayDevice.createDevice("Den", "127.0.0.1", 8081);
		assertFalse(again.isAutoTimeOffset());
		assertEquals(90, again.getManualTimeOffset());
		assertEquals(60, again.getMinutesBetweenRecalc());
		assertFalse(again.isAutoRefresh());
		assertEquals(45, again.getRefreshInterval());
		assertEquals(ReplayDevice.ACTION_PLAY, again.getDefaultSelectionAction());
		assertEquals("Navy Blue", again.getHighlightColor().getDisplayName());
		assertFalse(again.isAllowWebScheduling());

		// VelneTo's own device loads no unit settings: it has the default colour
		assertEquals("Red", program.getConfig().getHighlightColor().getDisplayName());
	}
}
