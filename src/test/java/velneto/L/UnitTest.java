package velneto.L;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import velneto.Install;
import velneto.ReplayGuide.DvrGuide;

/** ReplayTV units opened by the running program, against the stand-in unit stubs/ReplayUnit.java. */
public class UnitTest
{
	static File dir;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		dir = Files.createTempDirectory("units").toFile();
		Install.startHere(dir);
	}

	@After
	public void stopUnits() throws Exception
	{
		Install.forgetUnit();
		Install.stopAll();
	}

	/** Starts a stand-in unit serving root; returns its port. */
	int unit(File root, String... args) throws Exception
	{
		int port = Install.freePort();
		// Each unit logs to a file named after its port, so units started in one test keep
		// separate logs.
		Install.unit(new File(dir, "unit" + port + ".txt"), port, root, args);
		return port;
	}

	@Test
	public void opensAUnitAndGoesWhereItsUrlBaseSays() throws Exception
	{
		int port = unit(new File(dir, "den"), "--name", "Den", "--serial", "RTV5040K0001", "--udn", "1234-abcd");
		ReplayDevice dev = ReplayDevice.getDevice("127.0.0.1", port);
		assertEquals("Den", dev.getName());
		assertEquals("RTV5040K0001", dev.getSerialNumber());
		assertEquals("1234-abcd", dev.getUdn());
		assertEquals("REPLAYTV", dev.getDeviceType().getName());
		DvrGuide guide = ReplayClient.find(dev).currentGuide();
		// The media type must match the one looked up by the guide's category and variant.
		assertEquals(velneto.F.MediaType.getByCategoryVariant(guide.getGuideCategory(), guide.getGuideVariant()), dev.getMediaType());
		Install.forgetUnit();

		try {
			// Nothing listens on this new free port, so opening the device fails with an
			// IOException.
			ReplayDevice.getDevice("127.0.0.1", Install.freePort());
			fail("no unit there");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to fetch DVR Details"));
		}
		Install.forgetUnit();

		int moved = unit(new File(dir, "moved"));
		// The first unit's url base points at the moved unit's port, so opening the first unit
		// ends on the moved port.
		int first = unit(new File(dir, "first"), "--url-base", "http://127.0.0.1:" + moved + "/");
		assertEquals(moved, ReplayDevice.getDevice("127.0.0.1", first).getPort());
		Install.forgetUnit();
		// With reconfiguration messages ignored, the device stays on the port it was opened at;
		// the static flag is reset in finally so later tests see the default.
		ReplayDevice.setIgnoreIpReconfigMsg(true);
		try {
			assertEquals(first, ReplayDevice.getDevice("127.0.0.1", first).getPort());
		} finally {
			ReplayDevice.setIgnoreIpReconfigMsg(false);
		}
	}

	@Test
	public void storageOfTheVideoVolumeIsReadAndAnnounced() throws Exception
	{
		File root = new File(dir, "storage");
		ReplayDevice dev = ReplayDevice.getDevice("127.0.0.1", unit(root, "--capacity", "5000000"));
		final List<Integer> events = new ArrayList<Integer>();
		dev.addListener(new ReplayDeviceListener() {
			public void deviceEvent(ReplayDeviceEvent e) { events.add(e.getCode()); }
		});
		Files.write(new File(root, "Video/show.mpg").toPath(), new byte[1000]);
		dev.refreshStorage();
		assertEquals(5000000, dev.getTotalSpace());
		// The capacity is 5000000 and one 1000-byte file sits in Video, so 4999000 remains free.
		assertEquals(5000000 - 1000, dev.getFreeSpace());
		// Refreshing the storage fires a device event with code 3.
		assertTrue(events.toString(), events.contains(3));
	}

	@Test
	public void timeOffsetIsFoundOrTakenFromTheSettings() throws Exception
	{
		ReplayDevice dev = ReplayDevice.getDevice("127.0.0.1", unit(new File(dir, "clock"), "--clock-offset", "100"));
		assertTrue(dev.computeTimeOffset(true));
		// The stub's clock runs 100 ahead, and the measured offset may differ by up to 3.
		assertEquals(100, dev.getTimeOffset(), 3);
		assertTrue(ReplayClient.find(dev).volumeExists("Video"));

		// With the automatic offset off, the manual 40 is used as it is, and the same volume query
		// then returns false.
		dev.setAutoTimeOffset(false);
		dev.setManualTimeOffset(40);
		assertTrue(dev.computeTimeOffset(true));
		assertEquals(40, dev.getTimeOffset());
		assertFalse(ReplayClient.find(dev).volumeExists("Video"));
	}

	@Test
	public void filesOnTheUnit() throws Exception
	{
		File root = new File(dir, "files");
		ReplayClient unit = ReplayClient.find(ReplayDevice.getDevice("127.0.0.1", unit(root)));
		File local = new File(dir, "hello.txt");
		Files.write(local.toPath(), "hello".getBytes());

		// The steps build on each other: a.txt is the copy source, and b.txt is moved to /Photo,
		// so Video no longer holds it.
		assertTrue(unit.mkdir("/Video/My Shows"));
		assertTrue(unit.create("/Video/My Shows/empty"));
		assertTrue(unit.writeFile(local, "/Video/My Shows/a.txt"));
		assertTrue(unit.copy("/Video/My Shows/a.txt", "/Video/b.txt"));
		assertTrue(unit.move("/Video/b.txt", "/Photo/c.txt"));
		RemoteFileInfo[] list = unit.listDirectory("/Video/My Shows");
		assertEquals(2, list.length);
		assertEquals("a.txt", list[0].getName());
		// The size is 5, the length of "hello"; the listing gives a.txt before empty.
		assertEquals(5, list[0].getSize());
		assertEquals("empty", list[1].getName());
		assertTrue(unit.getFileInfo("/Video/My Shows").isDirectory());
		// Photo's usage is 5 because c.txt arrived there by the move.
		assertEquals(5, unit.getVolumeInfo("Photo").getInUse());
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		assertTrue(unit.readFile("/Photo/c.txt", read));
		assertEquals("hello", read.toString());
		assertTrue(unit.remove("/Video/My Shows/empty"));

		assertEquals("hello", Install.read(new File(root, "Video/My Shows/a.txt")));
		assertEquals("hello", Install.read(new File(root, "Photo/c.txt")));
		assertFalse(new File(root, "Video/b.txt").exists());
		assertFalse(new File(root, "Video/My Shows/empty").exists());

		// Missing paths and an unknown volume give null or false rather than an exception.
		assertNull(unit.getFileInfo("/Video/none"));
		assertNull(unit.listDirectory("/Video/none"));
		assertFalse(unit.remove("/Video/none"));
		assertFalse(unit.readFile("/Video/none", read));
		assertNull(unit.getVolumeInfo("Music"));
	}
}
