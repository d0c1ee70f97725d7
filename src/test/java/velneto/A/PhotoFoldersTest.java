/*
 * Drives a photo manager against a unit launched over a temporary directory, covering folder sync,
 * creating, renaming and deleting folders, storage allocation and cache clearing. The class setup
 * starts the program once in dir and starts one unit whose files live under root. Before each test
 * the unit's Photo folder is emptied and a new manager is opened with the shared listener, so
 * every test begins with no folders. The listener turns each update into a line of text in got,
 * and tests clear got and compare it with the codes and folder names they expect.
 */
package velneto.A;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import velneto.Install;

/** The photo folders of a unit in the running program, against the stand-in unit stubs/ReplayUnit.java. */
public class PhotoFoldersTest
{
	/**
	 * dir is the directory the program starts in; root is the directory the unit serves, inside
	 * dir.
	 */
	static File dir, root;
	/** The unit most tests use (80 GB volumes) */
	static int port;
	PhotoManager photos;
	/** Updates received: "code folder", "@index" added for code 3 */
	List<String> got = new ArrayList<String>();
	PhotoListener listener = new PhotoListener() {
		// Builds the code, then a space and the folder name when there is one, then for code 3 an
		// @ and the folder index; removing Trip at index 1 gives "3 Trip@1", and an update with no
		// folder gives just its code, such as "99".
		public void photoUpdated(PhotoManagerUpdate u) { got.add(u.getCode() + (u.getDir() == null ? "" : " " + u.getDir().getName()) + (u.getCode() == 3 ? "@" + u.dirIndex : "")); }
	};

	@BeforeClass
	public static void startProgram() throws Exception
	{
		dir = Files.createTempDirectory("photos").toFile();
		// The program's home is dir, which is why the cache test finds cached photos under
		// dir/PhotoCache.
		Install.startHere(dir);
		// the tests sync themselves; the background refresh leaves the folders alone
		PhotoManager.setRefreshScheme(PhotoManager.REFRESH_ON_REQUEST);
		root = new File(dir, "unit");
		// This unit's port is kept for the whole class; a test that opens another unit comes back
		// to this one with open(port).
		port = unit(root);
	}

	@AfterClass
	public static void stopUnits() throws Exception
	{
		Install.forgetUnit();
		Install.stopAll();
	}

	/** The unit starts with an empty Photo volume; its photo manager is listened to. */
	@Before
	public void emptyUnit() throws Exception
	{
		// Deletes what the Photo volume holds but not the volume itself, so the unit still serves
		// an empty Photo directory.
		File[] in = new File(root, "Photo").listFiles();
		for (int i = 0; i < in.length; i++)
			rm(in[i]);
		photos = open(port);
	}

	/** Starts a stand-in unit serving root; returns its port. */
	static int unit(File root, String... args) throws Exception
	{
		// Each unit gets a free port and its own file in dir named after it, for example
		// unit8123.txt; extra args such as --capacity are passed on to the unit.
		int port = Install.freePort();
		Install.unit(new File(dir, "unit" + port + ".txt"), port, root, args);
		return port;
	}

	/** Opens the unit at port; returns its photo manager. */
	PhotoManager open(int port) throws Exception
	{
		Install.forgetUnit();
		PhotoManager photos = PhotoManager.forDvr(velneto.L.ReplayDevice.getDevice("127.0.0.1", port));
		// Every manager gets the same listener, so got collects updates across unit switches
		// within one test.
		photos.addListener(listener);
		return photos;
	}

	static void write(File root, String path, String text) throws Exception
	{
		File f = new File(root, path);
		// Creates missing parents, so one call makes both a new photo folder and a file inside it.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	static List<String> names(PhotoManager photos)
	{
		List<String> names = new ArrayList<String>();
		for (PhotoFolder d : photos.getDirs())
			names.add(d.getName());
		return names;
	}

	/**
	 * Deletes depth first; listFiles gives null for a plain file, so the loop is skipped and the
	 * file alone is deleted.
	 */
	static void rm(File f)
	{
		File[] in = f.listFiles();
		for (int i = 0; in != null && i < in.length; i++)
			rm(in[i]);
		f.delete();
	}

	@Test
	public void foldersAndPhotosOfTheUnitAreSyncedAndRemovedOnesDropped() throws Exception
	{
		write(root, "Photo/Trip/lion.jpg", "roar");
		write(root, "Photo/Lake/b.jpg", "bb");
		write(root, "Photo/Lake/a.jpg", "a");
		// loose.jpg lies directly in Photo rather than in a folder, so the sync lists only Lake
		// and Trip and counts three photos.
		write(root, "Photo/loose.jpg", "not a folder");
		assertTrue(photos.syncWithDvr());
		assertTrue(photos.isInitialized());
		// Names come back sorted, Lake before Trip, although Trip was written first.
		assertEquals(Arrays.asList("Lake", "Trip"), names(photos));
		Photo[] lake = photos.findDir("Lake").getPhotos();
		assertEquals(2, lake.length);
		// Photos in a folder are ordered by name: a.jpg comes first although b.jpg was written
		// first.
		assertEquals("a.jpg", lake[0].getName());
		assertEquals("b.jpg", lake[1].getName());
		assertEquals(3, photos.getPhotoCount());
		// containsAll rather than equals: both code 1 updates must appear, in any order, and other
		// updates are allowed.
		assertTrue(got.toString(), got.containsAll(Arrays.asList("1 Lake", "1 Trip")));

		rm(new File(root, "Photo/Trip"));
		assertTrue(photos.syncWithDvr());
		assertEquals(Arrays.asList("Lake"), names(photos));
		// Trip sat at index 1, after Lake, so its removal is reported as code 3 with that index.
		assertTrue(got.toString(), got.contains("3 Trip@1"));

		// the unit's last folder
		rm(new File(root, "Photo/Lake"));
		// With loose.jpg also gone the Photo volume is empty; the removal of Lake, now at index 0,
		// must still be reported.
		rm(new File(root, "Photo/loose.jpg"));
		assertTrue(photos.syncWithDvr());
		assertEquals(0, photos.getDirCount());
		assertTrue(got.toString(), got.contains("3 Lake@0"));
	}

	@Test
	public void foldersAreCreatedRenamedAndDeletedOnTheUnit() throws Exception
	{
		assertTrue(photos.syncWithDvr());
		// got is cleared after the first sync so that only the folder operations below are
		// compared.
		got.clear();

		PhotoFolder beach = photos.createDir("Beach");
		assertTrue(new File(root, "Photo/Beach").isDirectory());
		// Creating an existing name returns null, and renaming onto an existing name returns
		// false.
		assertNull(photos.createDir("Beach"));
		assertNotNull(photos.createDir("Zoo"));
		assertFalse(photos.renameDir(beach, "Zoo"));
		assertTrue(photos.renameDir(beach, "Park"));
		assertEquals("Park", beach.getName());
		assertFalse(new File(root, "Photo/Beach").exists());
		// A photo put in Park shows that deleteDir also removes a folder that is not empty.
		write(root, "Photo/Park/p.jpg", "p");
		assertTrue(photos.deleteDir(beach));
		assertFalse(new File(root, "Photo/Park").exists());

		assertEquals(Arrays.asList("Zoo"), names(photos));
		// Exact order: code 1 for each created folder, 2 for the rename under its new name, then
		// 14 and 3 for the delete, the latter at index 0, ahead of Zoo.
		assertEquals(Arrays.asList("1 Beach", "1 Zoo", "2 Park", "14 Park", "3 Park@0"), got);
	}

	@Test
	public void photoSpaceBelowTheMinimumCountsAsNotAllocated() throws Exception
	{
		write(root, "Photo/Beach/a.jpg", "12345");
		photos.updateStorageInfo();
		assertEquals(80000000000L, photos.getTotalCapacity());
		// The 5-byte photo is subtracted from the 80 GB total: 80000000000 - 5 remain.
		assertEquals(80000000000L - 5, photos.getRemainingCapacity());
		assertTrue(photos.isAllocated());
		got.clear();

		// A second unit over the same root that reports only 100 MB of capacity, below the
		// minimum, so its space counts as not allocated.
		photos = open(unit(root, "--capacity", "" + 100 * PhotoManager.BYTES_PER_MEGABYTE));
		photos.updateStorageInfo();
		assertEquals(100 * PhotoManager.BYTES_PER_MEGABYTE, photos.getTotalCapacity());
		assertFalse(photos.isAllocated());

		photos = open(port);
		photos.updateStorageInfo();
		assertTrue(photos.isAllocated());
		// Across both unit switches got holds exactly two updates, codes 99 and 98, neither with a
		// folder.
		assertEquals(Arrays.asList("99", "98"), got);
	}

	@Test
	public void clearingTheCacheRemovesTheCachedPhotos() throws Exception
	{
		write(root, "Photo/Snow/a.jpg", "hello");
		assertTrue(photos.syncWithDvr());
		PhotoFolder snow = photos.findDir("Snow");
		// The cache path is built from dir, the unit's address and the folder name.
		File cached = new File(dir, "PhotoCache/127.0.0.1/Snow/a.jpg");
		assertEquals("hello", Install.read(cached));
		assertEquals(cached, snow.getPhoto(0).file);

		// Clearing deletes this unit's whole cache directory and detaches the folder and its
		// photos from it, so cacheDir and file become null.
		assertTrue(photos.clearCache());
		assertFalse(new File(dir, "PhotoCache/127.0.0.1").exists());
		assertNull(snow.cacheDir);
		assertNull(snow.getPhoto(0).file);
	}
}
