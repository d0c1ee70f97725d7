/*
 * Tests how units' guides are fetched, deleted from, recorded to and sent IVS shows. The program
 * is started once in this JVM with a local guide on disk. Each test then starts a stub unit whose
 * guide.txt holds GUIDE and drives ReplayClient calls against it. Assertions read the program's
 * VelneTo.log, the stub's own output file or the stub's files under dir. After each test the
 * cached unit is forgotten and every process is stopped.
 */
package velneto.L;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import velneto.Install;
import velneto.M.PersistentStore;
import velneto.ReplayGuide.DvrGuide;
import velneto.ReplayGuide.DvrShow;

/** Units' guides, deletions, recordings and IVS, by the running program against stubs/ReplayUnit.java. */
public class GuideTest
{
	/**
	 * This fixed millisecond start time is used for both shows in GUIDE and, plus one day, for the
	 * recording test.
	 */
	static final long START = 1700000000000L;
	/**
	 * These are tab-separated lines: a version line whose last field is the guide variant (3 here,
	 * edited to 5 later), two channels (100 Movies/Classics and 200 News/Evening News), and shows
	 * 7 and 8 on them.
	 */
	static final String[] GUIDE = { "version\t1\t3", "channel\t100\tMovies\tClassics\tOld films",
			"channel\t200\tNews\tEvening News\t", "show\t7\t100\t4\t" + START + "\t90\tCasablanca\t",
			"show\t8\t200\t5\t" + START + "\t30\tNews\tTonight" };

	/**
	 * Shared by every test: it holds VelneTo.log, the local guide and one root directory per unit.
	 */
	static File dir;
	/** A title longer than the 63 characters its IVS field takes. */
	static final String LONG_TITLE = "Nosferatu, eine Symphonie des Grauens (restored, with the original tints)";

	@BeforeClass
	public static void startProgram() throws Exception
	{
		// Runs once for the class, because startHere starts the program inside this JVM.
		dir = Files.createTempDirectory("guides").toFile();
		// the local guide: channel Silent/Lang, whose show 12 is in its show file in the local guide path
		File local = new File(dir, "local");
		local.mkdirs();
		PersistentStore store = Install.agreedStore(dir);
		store.getSection("PATHS").getChild("LOCAL_GUIDE").getChild("0").setString("DIR", local.getPath());
		// This only names channel Lang under category Silent and sets no values on it; the show
		// itself comes from show_12.xml.
		store.getSection("LOCAL_GUIDES").getChild("Local").getChild("GUIDE_DATA").getChild("CATEGORIES").getChild("Silent").getChild("CHANNELS").getChild("Lang");
		store.save();
		PersistentStore file = new PersistentStore(new File(local, "show_12.xml"));
		velneto.M.StoreElement show = file.getSection("SHOW");
		show.setString("CATEGORY", "Silent");
		show.setString("CHANNEL", "Lang");
		show.setInt("ID", 12);
		show.setString("TITLE", LONG_TITLE);
		// The duration is stored as text and comes back as "94 min" in the IVS check.
		show.setString("DURATION", "94");
		file.save();
		// Runs last, so the store and the show file both exist when the program reads them at
		// startup.
		Install.startHere(dir);
	}

	@After
	public void stop() throws Exception
	{
		// The unit is forgotten while its process still runs, so its background refresh can end
		// first; the processes are killed only after that.
		Install.forgetUnit();
		Install.stopAll();
	}

	/** Starts a stand-in unit whose guide file holds GUIDE; returns the opened unit. */
	ReplayDevice unit(String name) throws Exception
	{
		// Each test names its own root, so edits to one guide.txt never reach another test's unit.
		File root = new File(dir, name);
		root.mkdirs();
		Files.write(new File(root, "guide.txt").toPath(), Arrays.asList(GUIDE));
		int port = Install.freePort();
		Install.unit(new File(dir, name + ".txt"), port, root, "--name", name);
		return ReplayDevice.getDevice("127.0.0.1", port);
	}

	String log() throws Exception
	{
		return Install.read(new File(dir, "VelneTo.log"));
	}

	@Test
	public void fetchesTheGuideAndFollowsItsVersion() throws Exception
	{
		ReplayDevice dev = unit("fetch");
		ReplayClient client = ReplayClient.find(dev);
		DvrGuide guide = client.currentGuide();
		assertEquals(2, guide.getCategoryCount());
		assertEquals("Movies", guide.getCategoryAt(0).getName());
		assertEquals("Classics", guide.getCategoryAt(0).getChannelAt(0).getName());
		assertEquals(2, guide.getChannelCount());
		DvrShow show = (DvrShow)guide.findShow(7);
		assertEquals("Casablanca", show.getTitle());
		assertEquals("Classics", show.getChannel().getName());
		assertEquals("MPEG_RTV43", dev.getMediaType().getName());

		String ident = guide.getIdent();
		// Splitting with limit -1 keeps trailing empty parts, so the count is the number of
		// occurrences plus one; comparing counts before and after shows that one more up-to-date
		// message was logged.
		int upToDate = log().split("Up-to-date guide being returned", -1).length;
		// An unchanged version returns the same guide object and keeps its ident.
		assertSame(guide, client.fetchGuide());
		assertEquals(ident, guide.getIdent());
		assertTrue(log().split("Up-to-date guide being returned", -1).length > upToDate);

		// the unit is upgraded to 4.5
		File file = new File(dir, "fetch/guide.txt");
		// Changing the variant from 3 to 5 makes the next fetch update the same object in place:
		// the ident changes, the variant becomes 5 and the media type becomes MPEG_RTV45.
		Files.write(file.toPath(), Install.read(file).replace("version\t1\t3", "version\t1\t5").getBytes());
		assertSame(guide, client.fetchGuide());
		assertFalse(ident.equals(guide.getIdent()));
		assertEquals(5, guide.getGuideVariant());
		assertEquals("MPEG_RTV45", dev.getMediaType().getName());

		// the unit went away: the failed request gives its connection back
		Install.stopAll();
		// The count is taken after the unit was killed, so a null fetch that leaves it unchanged
		// shows that the failed request gave its connection back.
		int active = dev.getActiveConnectionCount();
		assertNull(client.fetchGuide());
		assertEquals(active, dev.getActiveConnectionCount());
	}

	@Test
	public void fetchesTheXmlGuideOfAnotherVelneTo() throws Exception
	{
		File other = new File(dir, "other");
		other.mkdirs();
		PersistentStore store = Install.localStore(other);
		// Show s1 with ID 5 is placed under Silent/Lang in the other program's local guide, so it
		// serves that guide as XML.
		velneto.M.StoreElement show = store.getSection("LOCAL_GUIDES").getChild("Local").getChild("GUIDE_DATA").getChild("CATEGORIES").getChild("Silent").getChild("CHANNELS").getChild("Lang")
				.getChild("SHOWS").getChild("s1");
		show.setInt("ID", 5);
		show.setString("TITLE", "Metropolis");
		show.setString("DURATION", "150");
		Install.daemon(store, "--noupnp");
		Install.waitFor(new File(other, "VelneTo.log"), "SERVER:: Listening");

		// This program runs as a daemon, so it reports device type VELNETO, not REPLAYTV as the
		// stub does.
		ReplayDevice peer = ReplayDevice.getDevice("127.0.0.1", store.getSection("replayServer").getInt("port", 0));
		assertEquals("VELNETO", peer.getDeviceType().getName());
		DvrGuide guide = ReplayClient.find(peer).currentGuide();
		assertEquals("Silent", guide.getCategoryAt(0).getName());
		assertEquals("Lang", guide.getCategoryAt(0).getChannelAt(0).getName());
		assertEquals("Metropolis", ((DvrShow)guide.findShow(5)).getTitle());
		assertEquals(150, ((DvrShow)guide.findShow(5)).getDuration());
	}

	@Test
	public void deletesShows() throws Exception
	{
		ReplayClient client = ReplayClient.find(unit("delete"));
		velneto.ReplayGuide.RecordedShow show = client.currentGuide().findShow(7);
		assertTrue(client.deleteShow(show));
		Install.waitFor(new File(dir, "VelneTo.log"), "Show confirmed deleted!");
		assertNull(client.currentGuide().findShow(7));
		assertFalse(Install.read(new File(dir, "delete/guide.txt")).contains("Casablanca"));

		// A second delete of the same show still returns true; the failure appears only as a
		// message in the log.
		assertTrue(client.deleteShow(show));
		Install.waitFor(new File(dir, "VelneTo.log"), "Unable to delete show from ReplayTV");
	}

	@Test
	public void releasesAShowAndGetsItsPlayPosition() throws Exception
	{
		ReplayClient client = ReplayClient.find(unit("release"));
		velneto.ReplayGuide.RecordedShow show = client.currentGuide().findShow(8);
		assertTrue(client.releaseShow(show));
		Install.waitFor(new File(dir, "release.txt"), "Released show 8 News");
		assertTrue(client.getPlayPosition(show));
	}

	@Test
	public void recordsASlotOfAProgram() throws Exception
	{
		ReplayDevice dev = unit("record");
		ReplayClient client = ReplayClient.find(dev);
		// The request asks for a slot one day (86400000 ms) after START, 60 long, at quality 2,
		// and the single slot returned carries these values back.
		velneto.I.RecordRequest request = new velneto.I.RecordRequest(dev, 4, START + 86400000L, 60, "Metropolis", "", false);
		request.setQuality(2);
		velneto.I.RecordRequest[] slots = client.getRecordSlots(request);
		assertEquals(1, slots.length);
		assertEquals(START + 86400000L, slots[0].getStartTime());
		assertEquals(60, slots[0].getDuration());
		assertEquals(4, slots[0].getChannel());
		assertEquals(2, slots[0].getQuality());
		assertTrue(client.recordShow(slots[0]));
		// The stub appends the recorded show to guide.txt with these values tab-separated.
		assertTrue(Install.read(new File(dir, "record/guide.txt")).contains("\t4\t" + (START + 86400000L) + "\t60\tMetropolis\t"));
		DvrGuide guide = client.fetchGuide();
		// After shows 7 and 8 the new recording is third, and it is placed in category Recordings.
		assertEquals("Metropolis", guide.getShowAt(2).getTitle());
		assertEquals("Recordings", guide.getShowAt(2).getChannel().getCategory().getName());
	}

	@Test
	public void sendsALocalShowByIvs() throws Exception
	{
		ReplayClient client = ReplayClient.find(unit("ivs"));
		// Category 0, channel 0 of the local guide is Silent/Lang from startProgram, and its first
		// show is show 12 from show_12.xml.
		velneto.ReplayGuide.LocalChannel lang = (velneto.ReplayGuide.LocalChannel)velneto.ReplayGuide.LocalGuideAccess.getGuide().getCategory(0).getChannelAt(0);
		assertTrue(client.sendIvsShow((velneto.ReplayGuide.IvsShow)lang.getShowAt(0)));
		// Only the first 63 characters of the title reach the unit.
		Install.waitFor(new File(dir, "ivs.txt"), "IVS show 12 \"" + LONG_TITLE.substring(0, 63) + "\" (94 min) from 10000-10000-10000");
	}

	@Test
	public void showSizesComeFromTheUnitsFiles() throws Exception
	{
		ReplayClient client = ReplayClient.find(unit("sizes"));
		// The files are named after show id 7; the .mpg length gives the recording and data size
		// (3000) and the .evt length gives the meta size (200).
		Files.write(new File(dir, "sizes/Video/7.mpg").toPath(), new byte[3000]);
		Files.write(new File(dir, "sizes/Video/7.evt").toPath(), new byte[200]);
		velneto.ReplayGuide.RecordedShow show = client.currentGuide().findShow(7);
		assertEquals(3000, client.getSize(show));
		assertEquals(3000, show.getRecordingSize());
		assertEquals(3000, client.getDataSize(show));
		assertEquals(200, client.getMetaSize(show));
	}
}
