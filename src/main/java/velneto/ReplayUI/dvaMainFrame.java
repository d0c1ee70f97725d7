package velneto.ReplayUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import velneto.velneTo;
import velneto.ReplayUI.Util.UIUtils;

/**
 * The VelneTo main window (single instance) with its tabs: DVR Explorer, TV Listings and the
 * others.
 */
public class dvaMainFrame extends JFrame
{
	/**
	 * Created lazily by getRootFrame() and then reused for the rest of the run.
	 */
	private static dvaMainFrame rootFrame = null;

	/** The main tabs; the screens of the DVR explorer and the TV listings go here. */
	private JTabbedPane tabs = new JTabbedPane();

	/** The DVR Explorer tab. */
	private velneto.ReplayUI.C.DvrExplorer explorer = null;

	/** The TV Listings tab (tab 1) and the Find Shows tab (tab 2) listing every showing of a title. */
	private velneto.ReplayUI.H.TVListingsPanel listings = null;
	private velneto.ReplayUI.H.ShowSearchPanel search = null;

	/** The main window, made on first use; null when running without a display (--daemon). */
	public static synchronized JFrame getRootFrame()
	{
		// Synchronized so that concurrent first calls build only one frame. In daemon mode no
		// frame is ever built.
		if (velneTo.isDaemon()) return null;
		if (rootFrame == null) rootFrame = new dvaMainFrame();
		return rootFrame;
	}

	private dvaMainFrame()
	{
		super("VelneTo " + velneTo.VERSION);
		// The window is not closed by Swing itself; closing goes through the same shutdown as File
		// > Exit.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				velneTo.getVelneTo().shutdownAndExit(false);
			}
		});
	}

	/** The path icons: error, usable folder, read-only/unavailable folder (plain colour swatches). */
	private static Icon[] pathIcons = null;

	/**
	 * The index must match the order of colors below: 0 error, 1 usable folder, 2 read-only.
	 */
	private static synchronized Icon pathIcon(int which)
	{
		if (pathIcons == null) {
			java.awt.Color[] colors = { java.awt.Color.RED, new java.awt.Color(0, 160, 0), java.awt.Color.GRAY };
			pathIcons = new Icon[colors.length];
			for (int i = 0; i < colors.length; i++) {
				// The icon is 16x16 and transparent, with a 14x11 swatch drawn from (1,3) and a
				// transparent border left around it.
				java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB);
				java.awt.Graphics g = img.getGraphics();
				g.setColor(colors[i]);
				g.fillRect(1, 3, 14, 11);
				g.dispose();
				pathIcons[i] = new javax.swing.ImageIcon(img);
			}
		}
		return pathIcons[which];
	}

	/** Icon for a path with no directory (error). */
	public static Icon getNoPathIcon()
	{
		return pathIcon(0);
	}

	/** Icon for a usable, writable folder. */
	public static Icon getFolderIcon()
	{
		return pathIcon(1);
	}

	/** Icon for a read-only or unavailable folder. */
	public static Icon getReadOnlyFolderIcon()
	{
		return pathIcon(2);
	}

	/** Builds the window contents from the store and shows it; runs on the event dispatch thread. */
	public void buildWindow(velneto.M.PersistentStore store)
	{
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		JMenuItem openItem = new JMenuItem("Open DVR...");
		openItem.setMnemonic('O');
		openItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// explorer is only set further down in this method; the menu action reads the
				// field when it fires, by which time it is set.
				explorer.openDvr();
			}
		});
		fileMenu.add(openItem);
		JMenuItem propertiesItem = new JMenuItem("Properties ...");
		propertiesItem.setMnemonic('P');
		propertiesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				velneto.ReplayUI.G.PropertiesDialog.open(velneto.ReplayUI.G.PropertiesDialog.PATHS);
			}
		});
		fileMenu.add(propertiesItem);
		JMenuItem exitItem = new JMenuItem("Exit");
		exitItem.setMnemonic('X');
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				velneTo.getVelneTo().shutdownAndExit(false);
			}
		});
		fileMenu.add(exitItem);
		menuBar.add(fileMenu);

		// The menu bar is set before the tabs are built.
		menuBar.add(createServerMenu());
		setJMenuBar(menuBar);

		explorer = new velneto.ReplayUI.C.DvrExplorer(store);
		tabs.addTab("DVR Explorer", explorer);
		listings = velneto.ReplayUI.H.TVListingsPanel.getInstance();
		listings.setPropertiesHandler(velneto.ReplayUI.G.PropertiesDialog.TV_GUIDE_HANDLER);
		tabs.addTab("TV Listings", listings);
		search = new velneto.ReplayUI.H.ShowSearchPanel();
		tabs.addTab("Find Shows", search);
		// Needs listings already added to tabs, because the tab index is looked up by component.
		setListingsTabEnabled(velneto.TVGuide.TVGuideManager.getInstance().isEnabled());
		// Added after all tabs so that selecting the first tab while building does not call
		// tabSelected.
		tabs.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e)
			{
				// Only panels that implement TabSelectionListener are told, and they get the index
				// of their tab.
				if (tabs.getSelectedComponent() instanceof TabSelectionListener)
					((TabSelectionListener)tabs.getSelectedComponent()).tabSelected(tabs.getSelectedIndex());
			}
		});
		getContentPane().add(tabs);
		setSize(800, 600);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/** The Server menu: starts and stops the VelneTo server; only the fitting item is enabled. */
	private JMenu createServerMenu()
	{
		final JMenu serverMenu = new JMenu("Server");
		serverMenu.setMnemonic('S');
		final JMenuItem startItem = new JMenuItem("Start server");
		startItem.setMnemonic('S');
		final JMenuItem stopItem = new JMenuItem("Stop server");
		stopItem.setMnemonic('T');
		serverMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e)
			{
				// The enabled state is refreshed every time the menu opens, since the server can
				// start or stop in other ways.
				boolean running = velneTo.getVelneTo().getReplayServer().isRunning();
				startItem.setEnabled(!running);
				stopItem.setEnabled(running);
			}

			public void menuDeselected(MenuEvent e)
			{
			}

			public void menuCanceled(MenuEvent e)
			{
			}
		});
		startItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// A false result is reported here; why it failed is only in the log.
				if (!velneTo.getVelneTo().startServer())
					UIUtils.showError(dvaMainFrame.this, "VelneTo could not start its server - see the log for why", "Server not started");
			}
		});
		stopItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				if (!velneTo.getVelneTo().stopServer())
					UIUtils.showError(dvaMainFrame.this, "VelneTo could not stop its server - see the log for why", "Server not stopped");
			}
		});
		serverMenu.add(startItem);
		serverMenu.add(stopItem);
		return serverMenu;
	}

	/** Closes the user interface at shutdown; false when the user cancelled. */
	public boolean closeWindow(boolean force)
	{
		setVisible(false);
		dispose();
		return true;
	}

	/** Enables or disables the TV Listings tab. */
	public void setListingsTabEnabled(boolean enabled)
	{
		// Relies on listings having been added by buildWindow.
		tabs.setEnabledAt(tabs.indexOfComponent(listings), enabled);
	}

	/** The panel that runs "find all showings" searches. */
	public velneto.ReplayUI.H.ShowSearchPanel getShowSearchPanel()
	{
		return search;
	}

	/** Selects a main tab (0 = DVR Explorer, 1 = TV Listings, 2 = the tab showing search results). */
	public void selectTab(int tab)
	{
		// The indices follow the addTab order in buildWindow.
		tabs.setSelectedIndex(tab);
	}
}
