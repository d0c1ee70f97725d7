/*
 * Drives the properties dialog of a window started in this JVM through its components. Setup
 * starts a local listings service and a GreenMail SMTP server and points the store at both. The
 * five tests run in name order and build on each other: test1 edits the Paths page; test2 enables
 * the TV guide, chooses providers and saves the page; test3 downloads listings with those
 * settings; test4 mails from them; and test5 clears them. Clicks are queued with invokeLater
 * because they may open modal dialogs. Dialogs are found by polling Window.getWindows for a
 * showing dialog with a given title.
 */
package velneto.ReplayUI.G;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import velneto.Install;
import velneto.ReplayUI.dvaMainFrame;
import velneto.TVGuide.TVGuideManager;

/**
 * The properties dialog in the window of VelneTo started in this JVM, driven through its
 * components: the Paths page, and the TV Guide page against the stand-in listings service
 * (stubs/ListingsService.java) and GreenMail. Needs a display (xvfb-run). The tests run in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PropertiesTest
{
	/**
	 * Temporary directory holding the store VelneTo.xml, the listings data, the paths test1
	 * creates and DVA_TV.xml.
	 */
	static File dir;
	/**
	 * test3 checks this file for the request line the download produced.
	 */
	static File serviceOut;
	/**
	 * Also typed in as the proxy port in test2, so proxied requests reach the same server; that is
	 * why test3 sees a full URL in the request line.
	 */
	static int servicePort;
	static GreenMail smtp;
	/**
	 * The properties dialog opened most recently by openFromMenu or openFromListingsTab.
	 */
	static PropertiesDialog dialog;

	@BeforeClass
	public static void start() throws Exception
	{
		dir = Files.createTempDirectory("props").toFile();
		servicePort = Install.freePort();
		// 86400000 ms is one day, so the shows are dated the day after the run.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		// Two providers for zip 12345 with two channels each. P1 has channels 2 and 4 and P2 has 4
		// and 7, so choosing both clashes on channel 4 in test2.
		String data = "provider\t12345\tP1\tTest Cable\nprovider\t12345\tP2\tTest Air\n"
				+ "channel\tP1\t101\t2\tKAAA\nchannel\tP1\t102\t4\tKBBB\nchannel\tP2\t201\t4\tKCCC\nchannel\tP2\t202\t7\tKDDD\n"
				+ "show\tP1\t101\t" + tomorrow + "T20:00\t30\tNews Tonight\t\t\nshow\tP2\t202\t" + tomorrow + "T21:00\t90\tLate Movie\t\t\n";
		Install.listingsService(dir, servicePort, data);
		serviceOut = new File(dir, "service.txt");

		velneto.M.PersistentStore store = Install.localStore(dir);
		// Points the guide's listings service at the local server.
		store.getSection("TV_GUIDE").setString("LISTINGS_SERVICE_URL", "http://127.0.0.1:" + servicePort + "/");
		smtp = Install.mail(store);
		// Saved before the program starts, so it finds these settings in the store.
		store.save();
		Install.startWindowHere(dir, "--noupnp");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Install.stopAll();
		if (smtp != null)
			smtp.stop();
	}

	// ---- driving the window

	static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks later on the event thread (the click may open a modal dialog). */
	static void click(final AbstractButton b)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				b.doClick();
			}
		});
	}

	/** The showing dialog with this title (waits at most 20 s). */
	static Dialog dialog(String title) throws Exception
	{
		// 200 polls 100 ms apart give the 20 s limit. isShowing is checked, so a dialog not yet on
		// screen is not returned.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
					return (Dialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** The button (or menu item) with this text under c. */
	static AbstractButton button(Container c, String text)
	{
		// A JMenu keeps its items in getMenuComponents rather than getComponents. The search is
		// depth-first and returns the first match, or null.
		for (Component k : c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Clicks the button with this text in the dialog with this title; waits until that dialog is gone. */
	static void answer(String title, String buttonText) throws Exception
	{
		Dialog d = dialog(title);
		click(button(d, buttonText));
		// Waiting for the dialog to go keeps the next lookup from finding it again.
		closed(d);
	}

	static void closed(Dialog d) throws Exception
	{
		// Waits up to 10 s, then fails if the dialog still shows.
		for (int i = 0; i < 100 && d.isShowing(); i++)
			Thread.sleep(100);
		assertFalse(d.isShowing());
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception
	{
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				// The cast is unchecked, so a wrong target type fails only where the caller uses
				// the value.
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	static void type(Object o, String field, final String text) throws Exception
	{
		final JTextField f = get(o, field);
		// invokeAndWait makes sure the text is in place before any following click runs.
		edt(new Runnable() {
			public void run()
			{
				f.setText(text);
			}
		});
	}

	/** Opens the properties dialog as the main window's File > Properties ... does. */
	static void openFromMenu() throws Exception
	{
		// Menu 0 of the main frame's menu bar holds the Properties ... item.
		click(button(dvaMainFrame.getRootFrame().getJMenuBar().getMenu(0), "Properties ..."));
		dialog = (PropertiesDialog) dialog("VelneTo Properties");
	}

	/** Opens it as the TV Listings tab's Properties ... button does. */
	static TVGuideOptionsPanel openFromListingsTab() throws Exception
	{
		click(button(velneto.ReplayUI.H.TVListingsPanel.getInstance(), "Properties ..."));
		dialog = (PropertiesDialog) dialog("VelneTo Properties");
		// Opening from the listings tab must land on the TV Guide tab.
		assertEquals(PropertiesDialog.TV_GUIDE, ((JTabbedPane) get(dialog, "tabs")).getSelectedIndex());
		return get(dialog, "tvGuidePage");
	}

	/** Enters a directory in the path dialog that the button (field name) opens. */
	static void path(PathSettingsPanel page, String buttonField, String title, File dirName) throws Exception
	{
		// The button opens a path dialog with the given title; its dirField takes the directory,
		// and OK adds or edits the entry.
		click((AbstractButton) get(page, buttonField));
		Dialog d = dialog(title);
		type(d, "dirField", dirName.getPath());
		click(button(d, "OK"));
		closed(d);
	}

	static void select(PathSettingsPanel page, String list, final int index) throws Exception
	{
		final JList l = get(page, list);
		edt(new Runnable() {
			public void run()
			{
				l.setSelectedIndex(index);
			}
		});
	}

	static String paths(PathSettingsPanel page, String list) throws Exception
	{
		JList l = get(page, list);
		StringBuilder s = new StringBuilder();
		// Lists only each directory's last name element, space-separated, for example "import
		// imp2".
		for (int i = 0; i < l.getModel().getSize(); i++)
			s.append(((velneto.O.StoragePath) l.getModel().getElementAt(i)).getDirectory().getName()).append(' ');
		return s.toString().trim();
	}

	// ---- the tests

	/** Add, edit, move up and remove paths (duplicates refused, "in use" warning); OK saves PATHS. */
	@Test
	public void test1Paths() throws Exception
	{
		openFromMenu();
		PathSettingsPanel page = get(dialog, "pathsPage");
		// The store starts with one import path whose directory is named import.
		assertEquals("import", paths(page, "importList"));

		path(page, "newImportButton", "Enter New Path for Import", new File(dir, "imp2"));
		path(page, "newLocalButton", "Enter New Path for Local Guide", new File(dir, "local"));
		// Adding the import directory a second time is refused with an error.
		path(page, "newImportButton", "Enter New Path for Import", new File(dir, "import"));
		answer("Unable to add new Path", "OK");
		assertEquals("import imp2", paths(page, "importList"));

		select(page, "importList", 1);
		// Replaces the entry at index 1 (imp2) with imp3; the next edit, to the existing import
		// directory, is refused as a duplicate.
		path(page, "editImportButton", "Edit Path for Import", new File(dir, "imp3"));
		select(page, "importList", 1);
		path(page, "editImportButton", "Edit Path for Import", new File(dir, "import"));
		answer("Duplicate path", "OK");
		assertEquals("import imp3", paths(page, "importList"));

		select(page, "importList", 1);
		// Moves imp3 to the top, leaving import at index 1.
		click((AbstractButton) get(page, "importUpButton"));
		new File(dir, "import").mkdirs();
		// A file inside import makes its removal ask for a second confirmation because the
		// directory is in use.
		Files.write(new File(dir, "import/part.tmp").toPath(), new byte[10]);
		select(page, "importList", 1);
		click((AbstractButton) get(page, "importRemoveButton"));
		answer("Delete Path(s)?", "Yes");
		answer("Remove in use directory path?", "Yes");
		assertEquals("imp3", paths(page, "importList"));

		// OK writes the PATHS section to VelneTo.xml.
		answer("VelneTo Properties", "OK");

		// a restart reads the paths back from VelneTo.xml
		velneto.M.PersistentStore store = new velneto.M.PersistentStore(new File(dir, "VelneTo.xml"));
		store.load();
		// loadPaths fills the shared path lists from the reloaded section, replacing what the
		// running program holds.
		velneto.O.PathManager.loadPaths(store.getSection("PATHS"));
		assertEquals(1, velneto.O.PathManager.getImportPaths().getCount());
		assertEquals(new File(dir, "imp3").getAbsolutePath(), velneto.O.PathManager.getImportPaths().getPath(0).getDirectory().getPath());
		assertEquals(new File(dir, "local").getAbsolutePath(), velneto.ReplayGuide.LocalGuideAccess.getPaths().getPath(0).getDirectory().getPath());
		// Restores the lists from the running program's store before the dialog is opened again.
		velneto.O.PathManager.loadPaths(velneto.velneTo.getVelneTo().getPersistentStore().getSection("PATHS"));
		openFromMenu();
		assertEquals("imp3", paths(page, "importList"));
		assertEquals("local", paths(page, "localList"));
		answer("VelneTo Properties", "Cancel");
	}

	/** The TV Guide page's settings from the stand-in service; duplicate channels refused; OK saves TV_GUIDE. */
	@Test
	public void test2TvGuideSettings() throws Exception
	{
		TVGuideOptionsPanel page = openFromListingsTab();
		// Toggles the guide on; tv.isEnabled is checked after saving.
		click((AbstractButton) get(page, "enableGuideCheck"));
		click((AbstractButton) get(page, "changeZipButton"));
		Dialog zd = dialog("Change Zip/Provider");
		velneto.ReplayUI.H.ZipProviderDialog zipDialog = get(page, "zipProviderDialog");
		type(zipDialog, "zipField", "12345");
		click(button(zd, "Find Providers"));
		final JComboBox[] boxes = get(zipDialog, "providerBoxes");
		// Waits up to 10 s for the provider lookup to fill the second box with at least three
		// items.
		for (int i = 0; i < 100 && boxes[1].getItemCount() < 3; i++)
			Thread.sleep(100);
		edt(new Runnable() {
			public void run()
			{
				boxes[0].setSelectedIndex(1);
				boxes[1].setSelectedIndex(2);
			}
		});
		answer("Change Zip/Provider", "OK");
		click((AbstractButton) get(page, "channelsButton"));
		answer("Add/Remove Channels", "OK");

		// 2:15 PM is stored as minutes after midnight: 14 × 60 + 15 = 855, the AUTO_UPDATE_TIME
		// checked below.
		type(page, "updateTimeField", "2:15 PM");
		type(page, "keepDaysField", "3");
		click((AbstractButton) get(page, "useProxyCheck"));
		type(page, "proxyHostField", "127.0.0.1");
		type(page, "proxyPortField", String.valueOf(servicePort));
		click((AbstractButton) get(page, "conflictEmailCheck"));
		type(page, "emailDaysField", "2");
		final JComboBox colors = get(page, "conflictColorBox");
		edt(new Runnable() {
			public void run()
			{
				colors.setSelectedIndex(3);
			}
		});

		// P1 and P2 both have a channel 4
		click(button(dialog, "OK"));
		// The message is read from the first JOptionPane inside the error dialog.
		String error = (String) find(dialog("Invalid Properties"), JOptionPane.class).getMessage();
		assertTrue(error, error.startsWith("Duplicate Channel #4 found"));
		answer("Invalid Properties", "OK");
		// A refused OK leaves the properties dialog open.
		assertTrue(dialog.isShowing());

		click((AbstractButton) get(page, "channelsButton"));
		final JTable table = find(dialog("Add/Remove Channels"), JTable.class);
		edt(new Runnable() {
			public void run()
			{
				table.setValueAt(Boolean.FALSE, 2, 0); // 4 KCCC of Test Air
			}
		});
		answer("Add/Remove Channels", "OK");
		// With the clashing channel removed, OK succeeds and offers a download; it is cancelled
		// here, and test3 accepts it.
		click(button(dialog, "OK"));
		answer("Download TV Listings", "Cancel");
		closed(dialog);

		TVGuideManager tv = TVGuideManager.getInstance();
		assertTrue(tv.isEnabled());
		assertEquals(14 * 60 + 15, tv.getAutoUpdateMinute());
		assertEquals(3, tv.getKeepDays());
		assertTrue(tv.isProxyEnabled());
		assertFalse(tv.isSendUpcomingConflicts());
		assertEquals(2, tv.getUpcomingDaysAhead());
		// Index 3 of the conflict color box must be color 3 of the device color list.
		assertEquals(velneto.L.ReplayDevice.getColors()[3], tv.getConflictsColor());
		String store = Install.read(new File(dir, "VelneTo.xml"));
		assertTrue(store, store.contains("<value name=\"AUTO_UPDATE_TIME\">855</value>"));
		assertTrue(store, store.contains("<value name=\"WEB_PROXY_PORT\">" + servicePort + "</value>"));
		assertTrue(store, store.contains("<value name=\"ENABLE_PROXY\">true</value>"));
		// Test Air, the P2 provider, is saved among the chosen providers.
		assertTrue(store, store.contains("<value name=\"NAME\">Test Air</value>"));
	}

	/** After OK, the offered download runs (through the proxy) and the TV Listings tab is enabled. */
	@Test
	public void test3DownloadNow() throws Exception
	{
		TVGuideOptionsPanel page = openFromListingsTab();
		// The check below expects exactly one day of listings after the download.
		type(page, "keepDaysField", "1");
		click(button(dialog, "OK"));
		answer("Download TV Listings", "OK");
		closed(dialog);
		// Waits up to 30 s for the download to produce days.
		for (int i = 0; i < 300 && TVGuideManager.getInstance().getGuide().getDays().length == 0; i++)
			Thread.sleep(100);
		assertEquals(1, TVGuideManager.getInstance().getGuide().getDays().length);
		// The request line holds a full URL because it went through the proxy set in test2, and it
		// asks for P2's shows.
		assertTrue(Install.read(serviceOut).contains("GET http://127.0.0.1:" + servicePort + "/shows?provider=P2"));
		JTabbedPane tabs = get(dvaMainFrame.getRootFrame(), "tabs");
		assertTrue(tabs.isEnabledAt(tabs.indexOfComponent(velneto.ReplayUI.H.TVListingsPanel.getInstance())));
	}

	/** Send Email Now sends the upcoming shows with the page's options. */
	@Test
	public void test4SendEmailNow() throws Exception
	{
		TVGuideOptionsPanel page = openFromListingsTab();
		final AbstractButton upcoming = get(page, "upcomingEmailCheck");
		final AbstractButton conflicts = get(page, "conflictEmailCheck");
		edt(new Runnable() {
			public void run()
			{
				// Set directly rather than clicked, so the result does not depend on their current
				// state.
				upcoming.setSelected(true);
				conflicts.setSelected(false);
			}
		});
		type(page, "emailDaysField", "1");
		click((AbstractButton) get(page, "sendEmailButton"));
		// Waits up to 30 s for one message.
		assertTrue("no e-mail", smtp.waitForIncomingEmail(30000, 1));
		String body = GreenMailUtil.getBody(smtp.getReceivedMessages()[0]);
		assertTrue(body, body.contains("2 KAAA  News Tonight"));
		// Conflicts were switched off, so that section must be missing.
		assertFalse(body, body.contains("Conflicts:"));
		answer("VelneTo Properties", "Cancel");
	}

	/** Clear all TV shows empties the listings; OK rewrites DVA_TV.xml. */
	@Test
	public void test5ClearShows() throws Exception
	{
		// Saving writes the downloaded listings, so DVA_TV.xml now contains the shows.
		velneto.velneTo.getVelneTo().saveStore();
		File listings = new File(dir, "DVA_TV.xml");
		assertTrue(Install.read(listings).contains("Late Movie"));
		javax.swing.table.TableModel tab = get(velneto.ReplayUI.H.TVListingsPanel.getInstance(), "channelModel");
		// Four channels minus KCCC, which was deselected in test2, leaves 3 rows.
		assertEquals(3, tab.getRowCount());
		TVGuideOptionsPanel page = openFromListingsTab();
		click((AbstractButton) get(page, "clearListingsButton"));
		answer("Really clear the TV Listings?", "Yes");
		// Clearing happens at once, before the dialog's OK.
		assertEquals(0, TVGuideManager.getInstance().getGuide().getDays().length);
		assertEquals(0, tab.getRowCount());
		answer("VelneTo Properties", "OK");
		// After OK the listings file no longer holds the shows.
		assertFalse(Install.read(listings).contains("Late Movie"));
	}

	/** The first component of this class under c. */
	static <T> T find(Container c, Class<T> type)
	{
		// Depth-first in component order; returns the first match, or null if none.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			T t = k instanceof Container ? find((Container) k, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}
}
