/*
 * Drives the DVR Explorer of a main window started in this JVM through its Swing components. Setup
 * writes a small guide for the unit Den, starts the unit with a 2 GB capacity and then starts the
 * window without UPnP. The tests cover opening Den by address, first on a port where nothing
 * listens and then on the right one; the unit, category and channel detail panels; and the
 * connection settings dialog, whose values are checked, saved per unit in the store and read back.
 * Before each test Den's cached device is removed, so the tree starts empty. Component reads and
 * writes go through onEdt, and waitFor polls conditions on the event thread. Clicks are queued
 * with invokeLater because they may block in modal dialogs.
 */
package velneto.ReplayUI.C;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import velneto.Install;
import velneto.velneTo;
import velneto.L.ReplayDevice;
import velneto.L.ReplayClient;
import velneto.M.PersistentStore;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.DvrGuide;
import velneto.ReplayUI.WaitDialog;
import velneto.ReplayUI.dvaMainFrame;

/**
 * The DVR Explorer in the main window (program started in this JVM with its window, no UPnP)
 * against the stand-in unit "Den". Needs an X display (xvfb-run).
 */
public class ExplorerTest
{
	/**
	 * Temporary directory holding the unit's files and the program's store, shared by all tests.
	 */
	static File dir;
	/**
	 * The program running the window; tests save its store and read the store file back.
	 */
	static velneTo program;
	/**
	 * Port Den listens on; openADvrByHand types it into the dialog and showDen opens it directly.
	 */
	static int port;

	@BeforeClass
	public static void start() throws Exception
	{
		dir = Files.createTempDirectory("explorer").toFile();
		port = Install.freePort();
		new File(dir, "unit").mkdirs();
		// Three tab-separated channel lines in two categories, plus one show; the detail tests
		// take the first category and channel from the unit's guide rather than from these
		// literals.
		Files.write(new File(dir, "unit/guide.txt").toPath(), ("channel\t1\tMovies\tAction\tAction films\n"
				+ "channel\t2\tMovies\tDrama\tDrama\nchannel\t3\tSports\tSoccer\tSoccer games\n"
				+ "show\t10\t1\t3\t1100000000000\t60\tHeat\t\n").getBytes("UTF-8"));
		// 2147483648 bytes is 2 × 1024³, the "2 GB" total the capacity label must show.
		Install.unit(new File(dir, "unit.txt"), port, new File(dir, "unit"), "--name", "Den", "--capacity", "2147483648");
		// With --noupnp no unit appears on its own; Den shows only when a test opens it.
		program = Install.startWindowHere(dir, "--noupnp");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Install.stopAll();
	}

	@Before
	public void noUnitOpen() throws Exception
	{
		// Removing the device takes its node out of the tree; the wait keeps a test from starting
		// while the old node is still shown.
		ReplayDevice.removeDevice("127.0.0.1");
		waitFor(() -> DvrExplorer.explorer.root.getChildCount() == 0, "explorer emptied");
	}

	@Test
	public void openADvrByHand() throws Exception
	{
		// First attempt: a fresh free port, where nothing listens, so the open must fail.
		click(menuItem("Open DVR..."));
		velneto.ReplayUI.ManualDvrManager open = waitForWindow(velneto.ReplayUI.ManualDvrManager.class);
		onEdt(() -> {
			((JTextField)get(open, "ipField")).setText("127.0.0.1");
			((JTextField)get(open, "portField")).setText("" + Install.freePort());
			return null;
		});
		click((AbstractButton)get(open, "openButton"));
		JOptionPane error = waitForMessage("Unable to open DVR");
		// The error shows while the wait dialog is still visible, so the failed open has not
		// finished yet.
		assertTrue("the wait dialog shows", onEdt(() -> ((WaitDialog)get(open, "waiter")).isVisible()));
		onEdt(() -> {
			// Setting the pane's value closes its modal dialog and lets the open attempt end.
			error.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		waitFor(() -> !((WaitDialog)get(open, "waiter")).isVisible(), "wait dialog closed");
		// A failed open keeps the dialog up so the address can be corrected.
		assertTrue("the open dialog stays", onEdt(() -> open.isVisible()));

		onEdt(() -> {
			((JTextField)get(open, "portField")).setText("" + port);
			return null;
		});
		// Second attempt on Den's real port; success closes the dialog.
		click((AbstractButton)get(open, "openButton"));
		waitFor(() -> !open.isVisible(), "open dialog closed");
		ReplayDevice den = ReplayDevice.getCached("127.0.0.1");
		// The node and the selected details panel are updated separately, so the wait checks both.
		waitFor(() -> DvrExplorer.explorer.findNode(den) != null && DvrExplorer.explorer.unitPanel.device == den, "Den shown and selected");
		DvrDetailsPanel details = DvrExplorer.explorer.unitPanel;
		// The tree renders a unit as its name followed by address:port in parentheses.
		assertEquals("Den (127.0.0.1:" + port + ")", onEdt(() -> rendered(DvrExplorer.explorer.findNode(den))));
		assertEquals(den.getDeviceType().getDisplayName() + " Den", label(details, "nameLabel"));
		assertEquals("127.0.0.1:" + port, label(details, "addressLabel"));
		assertNotNull(onEdt(() -> ((JLabel)get(details, "iconLabel")).getIcon()));
		// Storage arrives after the name and address, which is why it is waited for.
		waitFor(() -> label(details, "capacityLabel").startsWith("Total capacity 2 GB, available is "), "storage shown");

		// after a restart the recent list (saved in the store) offers Den
		program.saveStore();
		PersistentStore saved = new PersistentStore(program.getStoreFile());
		saved.load();
		DvrExplorer original = DvrExplorer.explorer;
		DvrExplorer restarted = onEdt(() -> new DvrExplorer(saved));
		// The static explorer is set back to the window's instance, so later tests and helpers
		// keep using it.
		DvrExplorer.explorer = original;
		// chooseDvr shows a modal dialog, so it is queued; running it through onEdt would block
		// until the dialog closed.
		SwingUtilities.invokeLater(() -> restarted.opener.chooseDvr());
		waitFor(() -> restarted.opener.isVisible(), "open dialog of the restarted explorer");
		// recent0 is the first recent-list button of the open dialog.
		AbstractButton recent = (AbstractButton)get(restarted.opener, "recent0");
		assertTrue(onEdt(() -> recent.isVisible()));
		assertEquals("Den (127.0.0.1:" + port + ")", onEdt(() -> recent.getText()));
		click((AbstractButton)get(restarted.opener, "closeButton"));
		waitFor(() -> !restarted.opener.isVisible(), "closed");
	}

	@Test
	public void unitDetailsFollowTheStorage() throws Exception
	{
		ReplayDevice den = showDen();
		DvrDetailsPanel details = DvrExplorer.explorer.unitPanel;
		DvrGuide guide = ReplayClient.find(den).currentGuide();
		// The expected summary is built with the panel's own countText, so singular and plural
		// wording is not hard-coded.
		assertEquals(" DVR has " + details.countText("category", "categories", guide.getCategoryCount()) + ", "
				+ details.countText("Replay channel", guide.getChannelCount()) + " and " + details.countText("recorded show", guide.getShowCount()),
				label(details, "summaryLabel"));
		// No recordings yet, so all 2 GB are free.
		waitFor(() -> label(details, "capacityLabel").contains("available is 2 GB (100%)"), "storage shown");

		// A 512 MB file in the unit's Video directory: 2 GB minus 0.5 GB leaves 1.5 GB, which is
		// 75% of the total.
		File recording = new File(dir, "unit/Video/new.mpg");
		try (RandomAccessFile show = new RandomAccessFile(recording, "rw")) {
			show.setLength(512L * 1024 * 1024);
		}
		try {
			// The label changes only after the storage is refreshed; the refresh must report
			// success.
			assertTrue(den.refreshStorage());
			waitFor(() -> label(details, "capacityLabel").contains("available is 1.5 GB (75%)"), "storage updated");
		} finally {
			// The file is deleted in finally so later tests see the full 2 GB again.
			recording.delete();
		}
	}

	@Test
	public void categoryAndChannelDetails() throws Exception
	{
		ReplayDevice den = showDen();
		DvrGuide guide = ReplayClient.find(den).currentGuide();
		CategoryI category = guide.getCategoryAt(0);
		ChannelI channel = category.getChannelAt(0);
		// The first child of Den's node matches getCategoryAt(0); that category node's first child
		// matches its first channel.
		DefaultMutableTreeNode categoryNode = (DefaultMutableTreeNode)((DefaultMutableTreeNode)DvrExplorer.explorer.findNode(den)).getChildAt(0);
		select(categoryNode);
		CategoryDetailsPanel categoryDetails = DvrExplorer.explorer.categoryPanel;
		assertEquals(category.getName(), label(categoryDetails, "nameLabel"));
		// For a category, the address label shows the unit's name.
		assertEquals("Den", label(categoryDetails, "addressLabel"));
		assertEquals(" Category has " + categoryDetails.countText("Replay channel", category.getChannelCount()) + " and "
				+ categoryDetails.countText("recorded show", category.getShowCount()), label(categoryDetails, "summaryLabel"));

		select((DefaultMutableTreeNode)categoryNode.getChildAt(0));
		ChannelDetailsPanel channelDetails = DvrExplorer.explorer.channelPanel;
		assertEquals(channel.getName(), label(channelDetails, "nameLabel"));
		assertEquals(" Channel is in Category " + category.getName() + " and has "
				+ channelDetails.countText("recorded show", channel.getShowCount()), label(channelDetails, "summaryLabel"));
	}

	@Test
	public void connectionSettingsAreSavedAndShownAgain() throws Exception
	{
		showDen();
		velneto.ReplayUI.ConnectionSettingsDialog settings = openSettings();
		onEdt(() -> {
			JCheckBox auto = (JCheckBox)get(settings, "autoAdjustBox");
			// Auto adjust on with an empty hours field must be refused when saving.
			if (!auto.isSelected()) auto.doClick();
			((JTextField)get(settings, "hoursField")).setText("");
			return null;
		});
		click((AbstractButton)get(settings, "saveButton"));
		JOptionPane noHours = waitForMessage("Please enter a valid number for Hours between Time offset recalculation");
		onEdt(() -> {
			noHours.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		onEdt(() -> {
			JCheckBox auto = (JCheckBox)get(settings, "autoAdjustBox");
			// Auto adjust off; the other fields get new values, but the non-numeric guide refresh
			// interval must block the save.
			if (auto.isSelected()) auto.doClick();
			((JTextField)get(settings, "timeOffsetField")).setText("120");
			((JTextField)get(settings, "guideMinutesField")).setText("many");
			((JComboBox)get(settings, "highlightColorCombo")).setSelectedIndex(13); // Blue
			((JComboBox)get(settings, "actionCombo")).setSelectedItem("Play");
			((JCheckBox)get(settings, "webScheduleBox")).setSelected(false);
			return null;
		});
		click((AbstractButton)get(settings, "saveButton"));
		JOptionPane refused = waitForMessage("Please enter a valid number for Guide Refresh Interval");
		onEdt(() -> {
			refused.setValue(JOptionPane.OK_OPTION);
			((JTextField)get(settings, "guideMinutesField")).setText("45");
			return null;
		});
		// A refused save leaves the settings dialog open.
		assertTrue(onEdt(() -> settings.isVisible()));
		click((AbstractButton)get(settings, "saveButton"));
		waitFor(() -> !settings.isVisible(), "settings saved");

		// the background writer saves them, with no File > Exit
		Install.waitFor(program.getStoreFile(), "<value name=\"MANUAL_TIMEOFFSET\">120</value>");
		PersistentStore saved = new PersistentStore(program.getStoreFile());
		saved.load();
		// Settings are kept per unit under DEVICE_ plus its address. Each default passed below is
		// the opposite of the expected value, so a missing key fails the test.
		velneto.M.StoreElement prefs = saved.getSection("DEVICE_PREFS").getChild("DEVICE_127.0.0.1");
		assertFalse(prefs.getBoolean("AUTO_TIMEOFFSET", true));
		assertEquals(120, prefs.getInt("MANUAL_TIMEOFFSET", 0));
		assertEquals(45, prefs.getInt("REFRESH_INTERVAL", 0));
		assertEquals("Blue", prefs.getString("HIGHLIGHT_COLOR", ""));
		assertEquals(ReplayDevice.ACTION_PLAY, prefs.getString("DEFAULT_SELECTION_ACTION", ""));
		assertFalse(prefs.getBoolean("ALLOW_WEB_SCHEDULING", true));

		// the unit opened again reads its settings back
		noUnitOpen();
		showDen();
		velneto.ReplayUI.ConnectionSettingsDialog again = openSettings();
		assertFalse(onEdt(() -> ((JCheckBox)get(again, "autoAdjustBox")).isSelected()));
		assertEquals("120", onEdt(() -> ((JTextField)get(again, "timeOffsetField")).getText()));
		assertEquals("45", onEdt(() -> ((JTextField)get(again, "guideMinutesField")).getText()));
		assertEquals("Blue", onEdt(() -> ((velneto.L.HighlightColor)((JComboBox)get(again, "highlightColorCombo")).getSelectedItem()).getDisplayName()));
		assertEquals("Play", onEdt(() -> ((JComboBox)get(again, "actionCombo")).getSelectedItem()));
		assertFalse(onEdt(() -> ((JCheckBox)get(again, "webScheduleBox")).isSelected()));
		click((AbstractButton)get(again, "cancelButton"));
		waitFor(() -> !again.isVisible(), "settings closed");
	}

	/** Opens Den (as discovery does) and selects it in the explorer. */
	static ReplayDevice showDen() throws Exception
	{
		// getDevice opens Den as discovery would; the explorer adds its node later, hence the
		// wait.
		ReplayDevice den = ReplayDevice.getDevice("127.0.0.1", port);
		waitFor(() -> DvrExplorer.explorer.findNode(den) != null, "Den shown");
		select((DefaultMutableTreeNode)DvrExplorer.explorer.findNode(den));
		return den;
	}

	/** The Connection Settings dialog of the selected unit, opened with its button. */
	static velneto.ReplayUI.ConnectionSettingsDialog openSettings() throws Exception
	{
		click(DvrExplorer.explorer.settingsButton);
		return waitForWindow(velneto.ReplayUI.ConnectionSettingsDialog.class);
	}

	static void select(DefaultMutableTreeNode node) throws Exception
	{
		onEdt(() -> {
			// Selecting the path is what switches the explorer's details panel to this node.
			DvrExplorer.explorer.tree.setSelectionPath(new TreePath(node.getPath()));
			return null;
		});
	}

	static String rendered(Object node)
	{
		JTree tree = DvrExplorer.explorer.tree;
		// Asks the renderer for row 0 (unselected, collapsed, unfocused, not a leaf) and reads the
		// text of the JLabel it returns.
		return ((JLabel)tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, false, 0, false)).getText();
	}

	static JMenuItem menuItem(String text) throws Exception
	{
		return onEdt(() -> {
			JFrame frame = dvaMainFrame.getRootFrame();
			// Looks only at items directly inside each top-level menu, matching exact text; fails
			// the test if none matches.
			for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
				for (Component c : frame.getJMenuBar().getMenu(m).getMenuComponents())
					if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText())) return (JMenuItem)c;
			throw new AssertionError("no menu item " + text);
		});
	}

	/** Clicks the button later on the event thread (it may open a modal dialog). */
	static void click(AbstractButton button)
	{
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	static <T extends Window> T waitForWindow(Class<T> type) throws Exception
	{
		// If several visible windows are of the type, the last one found in the pass is returned.
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isVisible()) found.set(type.cast(w));
			return found.get() != null;
		}, type.getName() + " shown");
		return found.get();
	}

	/** The message box showing a message that starts with text. */
	static JOptionPane waitForMessage(String text) throws Exception
	{
		AtomicReference<JOptionPane> found = new AtomicReference<JOptionPane>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane)((JDialog)w).getContentPane().getComponent(0);
					// String.valueOf lets messages that are not strings be compared too.
					if (String.valueOf(pane.getMessage()).startsWith(text)) found.set(pane);
				}
			return found.get() != null;
		}, "message " + text);
		return found.get();
	}

	static String label(Container panel, String name) throws Exception
	{
		return onEdt(() -> ((JLabel)get(panel, name)).getText());
	}

	/** The private field of o. */
	static Object get(Object o, String name) throws Exception
	{
		// Walks up the superclasses so inherited private fields are found; the first declaring
		// class wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	static <T> T onEdt(Callable<T> task) throws Exception
	{
		// Runs the task directly on the event thread, because invokeAndWait throws an Error when
		// called from there.
		if (SwingUtilities.isEventDispatchThread()) return task.call();
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		// Exceptions from the task are caught on the event thread and rethrown in the caller, so
		// reflection and cast failures fail the test.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) throw failure.get();
		return result.get();
	}

	/** Waits (at most 30 s) until condition holds on the event thread. */
	static void waitFor(Callable<Boolean> condition, String what) throws Exception
	{
		// 300 polls 100 ms apart give the 30 s limit.
		for (int i = 0; i < 300; i++) {
			if (onEdt(condition)) return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for: " + what);
	}
}
