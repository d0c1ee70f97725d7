/*
 * Drives the TV Listings tab of the main window through its Swing components, with the window
 * started in this JVM. start writes two days of shows into the store and a recording list for the
 * unit, starts the unit process and the window, and keeps the tab in a static field. Tests run in
 * name order and share state: test3 schedules Late Talk on the unit, and test4 expects that show
 * to be coloured afterwards. Every Swing read or click goes through ui(), and components are found
 * by type or button text through all(). Waits poll every 100 ms, at most 300 times (about 30 s),
 * and a timeout does not fail by itself.
 */
package velneto.ReplayUI.H;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import velneto.Install;
import velneto.ReplayUI.dvaMainFrame;

/**
 * The TV Listings tab in the main window, started in this JVM, against the stand-in
 * listings service (stubs/ListingsService.java) and the stand-in unit (stubs/ReplayUnit.java, opened
 * from the Schedule test on). Needs an X display (xvfb-run).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ListingsTabTest
{
	/**
	 * Temporary directory that holds the store, the unit's files and the unit's output.
	 */
	static File dir;
	/**
	 * Port the unit listens on; test3 connects to it to enable Schedule.
	 */
	static int unitPort;
	/**
	 * Recording list the unit is started with; test3 reads it back after Schedule.
	 */
	static File unitGuide;
	/**
	 * Set once in start, after the window is up, and searched by every helper.
	 */
	static TVListingsPanel tab;

	/** ms since 1970 of day (0 = today) at hour:minute. */
	static long at(int day, int hour, int minute)
	{
		// Uses the local time zone; the day is added before the fields are set, so at(1, 20, 0) is
		// tomorrow at 20:00 even across a month end.
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DAY_OF_MONTH, day);
		c.set(java.util.Calendar.HOUR_OF_DAY, hour);
		c.set(java.util.Calendar.MINUTE, minute);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Runs once before every test, so all the data and both processes exist before the first
	 * click.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		dir = Files.createTempDirectory("tvtab").toFile();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder data = new StringBuilder();
		// Day 0 is today and day 1 is tomorrow; on each day station 101 has a 60-minute news show
		// and station 102 a 30-minute quiz, both at 20:00.
		for (int d = 0; d < 2; d++) {
			String date = day.format(new Date(System.currentTimeMillis() + d * 86400000L));
			data.append("show\tP1\t101\t" + date + "T20:00\t60\tNews at Eight\tDay " + d + "\tThe news.\n");
			data.append("show\tP1\t102\t" + date + "T20:00\t30\tQuiz " + d + "\t\t\n");
		}
		// Noon is used only to get tomorrow's date string.
		String tomorrow = day.format(new Date(at(1, 12, 0)));
		data.append("show\tP1\t102\t" + tomorrow + "T21:00\t60\tMovie\t\t\n");
		data.append("show\tP1\t101\t" + tomorrow + "T22:30\t30\tLate Talk\t\t\n");
		velneto.M.PersistentStore store = Install.localStore(dir);
		velneto.M.StoreElement settings = Install.listings(store, data.toString());
		settings.setBoolean("ENABLED", true);
		settings.setBoolean("AUTO_UPDATE_GUIDE", false);
		settings.getChild("BYPASSABLES").setBoolean("UPDATE_LISTINGS", true);
		// Saved before the window starts, so the window reads these settings.
		store.save();

		// the unit has recorded today's news before; tomorrow it records the news and the quiz at
		// the same time, and the movie
		unitGuide = new File(dir, "unit-guide.txt");
		// Lines carry start times in ms; the Day 0 news lies two days back, which test4 expects in
		// the already-recorded colour, and records 2 and 3 overlap at tomorrow 20:00, which it
		// expects in the conflicts colour.
		Files.write(unitGuide.toPath(), ("channel\t1\tRecordings\tNews\tRecords news\n"
				+ "show\t1\t1\t101\t" + at(-2, 20, 0) + "\t60\tNews at Eight\tDay 0\n"
				+ "show\t2\t1\t101\t" + at(1, 20, 0) + "\t60\tNews at Eight\tDay 1\n"
				+ "show\t3\t1\t102\t" + at(1, 20, 0) + "\t30\tQuiz 1\t\n"
				+ "show\t4\t1\t102\t" + at(1, 21, 0) + "\t60\tMovie\t\n").getBytes(StandardCharsets.UTF_8));
		unitPort = Install.freePort();
		Install.unit(new File(dir, "unit.txt"), unitPort, new File(dir, "unit"), "--guide", unitGuide.getPath());

		// After this returns, getInstance gives the panel the window built.
		Install.startWindowHere(dir, "--noupnp");
		tab = TVListingsPanel.getInstance();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Install.stopAll();
	}

	/** Presses Update Listings ... and waits until the update has ended. */
	static void update() throws Exception
	{
		// The button is looked up on the event thread, then clicked in a separate call.
		final AbstractButton update = ui(() -> button("Update Listings ..."));
		ui(() -> { update.doClick(); return null; });
		// The update is taken as finished once the button is enabled again and has its original
		// text back.
		for (int i = 0; i < 300 && !ui(() -> update.isEnabled() && update.getText().equals("Update Listings ...")); i++)
			Thread.sleep(100);
	}

	/** Runs on the event thread and returns its result. */
	static <T> T ui(final Callable<T> c) throws Exception
	{
		// Carries the value out of the event thread to the caller.
		final AtomicReference<T> result = new AtomicReference<T>();
		// Blocks until run has finished on the event thread, so result holds the value on return.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				try {
					result.set(c.call());
				} catch (Exception e) {
					// Checked exceptions are wrapped because run cannot throw them; invokeAndWait
					// then reports the failure as an InvocationTargetException, which ui passes
					// on.
					throw new RuntimeException(e);
				}
			}
		});
		return result.get();
	}

	/** The components of a type inside c, in layout order. */
	static <T> List<T> all(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// Depth-first: each match comes before the components inside it, which gives layout order.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			// A match that is also a container is searched too, so nested matches are found.
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	static AbstractButton button(String text)
	{
		for (AbstractButton b : all(tab, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		// Fails the test with the missing text, instead of returning null.
		throw new AssertionError("no button " + text);
	}

	static JTable grid()
	{
		// The first ListingsTable in layout order; get(0) throws if there is none.
		return all(tab, ListingsTable.class).get(0);
	}

	static String info()
	{
		// Takes the first text component in layout order to be the show details.
		return all(tab, JTextComponent.class).get(0).getText();
	}

	/** Update Listings fills the grid for today; next/previous day and Jump To Now move it. */
	@Test
	public void test1UpdateAndNavigate() throws Exception
	{
		// Tab index 1 is the listings tab.
		final JTabbedPane tabs = all(((dvaMainFrame) dvaMainFrame.getRootFrame()).getContentPane(), JTabbedPane.class).get(0);
		assertTrue(ui(() -> tabs.isEnabledAt(1)));
		ui(() -> { ((dvaMainFrame) dvaMainFrame.getRootFrame()).selectTab(1); button("Update Listings ...").doClick(); return null; });
		// The status text is found through the labels' toString, which includes each label's text.
		for (int i = 0; i < 300 && !ui(() -> all(tab, JLabel.class).toString().contains("2 channels, 2 shows")); i++)
			Thread.sleep(100);

		final JComboBox dates = all(tab, JComboBox.class).get(0);
		// One date for each day in the data: today and tomorrow.
		assertEquals(2, (int) ui(() -> dates.getItemCount()));
		assertEquals(0, (int) ui(() -> dates.getSelectedIndex()));
		// The channel names are in a separate table, told apart by its ChannelHeaderModel.
		assertEquals("2 KAAA", ui(() -> all(tab, JTable.class).stream().filter(t -> t.getModel() instanceof ChannelHeaderModel).findFirst().get().getValueAt(0, 0)));
		// Each column is half an hour, so column 40 starts at 40 × 30 = 1200 minutes, which is
		// 20:00.
		assertEquals("Day 0", ui(() -> ((velneto.TVGuide.TVShow) grid().getValueAt(0, 40)).getEpisode())); // 20:00
		assertEquals("Quiz 0", ui(() -> ((velneto.TVGuide.TVShow) grid().getValueAt(1, 40)).getTitle()));

		final List<AbstractButton> nav = ui(() -> all(tab, AbstractButton.class));
		// prev and next are the first two buttons with an icon, in layout order.
		final AbstractButton prev = nav.stream().filter(b -> b.getIcon() != null).findFirst().get();
		final AbstractButton next = nav.stream().filter(b -> b.getIcon() != null).skip(1).findFirst().get();
		// On the first date there is no previous day.
		assertFalse(ui(() -> prev.isEnabled()));
		ui(() -> { next.doClick(); return null; });
		assertEquals(1, (int) ui(() -> dates.getSelectedIndex()));
		assertEquals("Quiz 1", ui(() -> ((velneto.TVGuide.TVShow) grid().getValueAt(1, 40)).getTitle()));
		// On the last date there is no next day.
		assertFalse(ui(() -> next.isEnabled()));

		ui(() -> { button("Jump To Now").doClick(); return null; });
		assertEquals(0, (int) ui(() -> dates.getSelectedIndex()));
		// Expected scroll target: one slot before now, at least slot 0. For example, if getColumn
		// gives 41, the bar should be at 40 × SLOT_WIDTH, unless that is past the bar's maximum
		// minus the visible amount.
		int column = velneto.TVGuide.TVGuideManager.getInstance().getGuide().getDayListing(new Date()).getScale().getColumn(new Date()) - 1;
		// The scroll pane whose viewport shows the grid; others hold the channel column.
		final javax.swing.JScrollBar bar = all(tab, JScrollPane.class).stream().filter(s -> s.getViewport().getView() == grid()).findFirst().get().getHorizontalScrollBar();
		assertEquals(Math.min(Math.max(column, 0) * ListingsColumnModel.SLOT_WIDTH, ui(() -> bar.getMaximum() - bar.getVisibleAmount())), (int) ui(() -> bar.getValue()));

		// a day with no listings (Jump To Now on a day the listings lack) keeps the listing and its dates
		ui(() -> { tab.installDate(new Date(at(5, 12, 0))); return null; });
		// Day 5 is outside the listings, so the two dates must stay in the combo box.
		assertEquals(2, (int) ui(() -> dates.getItemCount()));
		assertTrue(ui(() -> dates.isEnabled() && next.isEnabled()));
	}

	/** A selected show's details show; Find All lists every showing in the Find Shows tab. */
	@Test
	public void test2SelectAndFindAll() throws Exception
	{
		// Column 41 is 20:30 today, inside the news show on row 0 (station 101).
		ui(() -> { grid().changeSelection(0, 41, false, false); return null; });
		String text = ui(() -> info());
		// The details hold the title and episode first, then the time and channel, then the
		// description last.
		assertTrue(text, text.startsWith("News at Eight - Day 0\n"));
		assertTrue(text, text.contains("8:00 PM - 9:00 PM  on 2 KAAA"));
		assertTrue(text, text.endsWith("\nThe news."));

		ui(() -> { button("Find All").doClick(); return null; });
		final dvaMainFrame frame = (dvaMainFrame) dvaMainFrame.getRootFrame();
		// Find All switches to tab index 2, the search tab.
		assertEquals(2, (int) ui(() -> all(frame.getContentPane(), JTabbedPane.class).get(0).getSelectedIndex()));
		JTable found = all(frame.getShowSearchPanel(), JTable.class).get(0);
		// News at Eight is shown today and tomorrow; row 1 is tomorrow's Day 1.
		assertEquals(2, (int) ui(() -> found.getRowCount()));
		assertEquals("News at Eight", ui(() -> found.getValueAt(1, 3)));
		assertEquals("Day 1", ui(() -> found.getValueAt(1, 4)));
	}

	/** Schedule is disabled without a unit; with one it records the show there. */
	@Test
	public void test3Schedule() throws Exception
	{
		final JComboBox dates = all(tab, JComboBox.class).get(0);
		// Index 1 is tomorrow; column 45 is 22:30, the Late Talk slot on station 101.
		ui(() -> { dates.setSelectedIndex(1); grid().changeSelection(0, 45, false, false); return null; });
		assertEquals("Late Talk", ui(() -> info()).split("\n")[0]);
		// No unit is connected yet, so Schedule is off.
		assertFalse(ui(() -> button("Schedule").isEnabled()));

		// Connects to the unit started in start.
		velneto.L.ReplayDevice.getDevice("127.0.0.1", unitPort);
		// Moving to another cell and back fires a selection change, which updates the Schedule
		// button now that a unit exists.
		ui(() -> { grid().changeSelection(0, 44, false, false); grid().changeSelection(0, 45, false, false); return null; });
		assertTrue(ui(() -> button("Schedule").isEnabled()));
		ui(() -> { button("Schedule").doClick(); return null; });
		// Read right after the click; the new show line carries tomorrow 22:30 in ms and 30
		// minutes.
		String list = Install.read(unitGuide);
		assertTrue(list, list.contains("\t101\t" + at(1, 22, 30) + "\t30\tLate Talk\t"));
	}

	/** After an update the shows the unit records, has recorded or cannot record show their colours. */
	@Test
	public void test4Highlights() throws Exception
	{
		// Lets the listings pick up the unit's recordings, including the one test3 added.
		update();
		final JComboBox dates = all(tab, JComboBox.class).get(0);
		velneto.TVGuide.TVGuideManager guide = velneto.TVGuide.TVGuideManager.getInstance();
		java.awt.Color red = velneto.L.ReplayDevice.getColorByName("Red").getColor();
		// Selection is cleared so the selection colour does not hide the background under test.
		ui(() -> { dates.setSelectedIndex(0); grid().clearSelection(); return null; });
		assertEquals(guide.getAlreadyRecordedColor().getColor(), ui(() -> background(0, 40)));  // News, Day 0
		// A show with nothing recorded or scheduled has the plain show colour.
		assertEquals(ListingsColumnModel.CellRenderer.SHOW_COLOR, ui(() -> background(1, 40)));             // Quiz 0
		ui(() -> { dates.setSelectedIndex(1); grid().clearSelection(); return null; });
		assertEquals(guide.getConflictsColor().getColor(), ui(() -> background(0, 40)));         // News, Day 1
		assertEquals(guide.getConflictsColor().getColor(), ui(() -> background(1, 40)));         // Quiz 1
		assertEquals(red, ui(() -> background(1, 42)));                                    // Movie
		assertEquals(red, ui(() -> background(0, 45)));                                    // Late Talk (the Schedule test)
	}

	static java.awt.Color background(int row, int col)
	{
		// prepareRenderer returns the component as the table would paint it, so its background is
		// the one shown on screen.
		return grid().prepareRenderer(grid().getCellRenderer(row, col), row, col).getBackground();
	}
}
