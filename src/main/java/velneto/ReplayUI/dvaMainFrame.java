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
	private static dvaMainFrame rootFrame = null;

	/** The main tabs; the screens of the DVR explorer and the TV listings go here. */
	private JTabbedPane tabs = new JTabbedPane();

	/** The main window, made on first use; null when running without a display (--daemon). */
	public static synchronized JFrame getRootFrame()
	{
		if (velneTo.isDaemon()) return null;
		if (rootFrame == null) rootFrame = new dvaMainFrame();
		return rootFrame;
	}

	private dvaMainFrame()
	{
		super("VelneTo " + velneTo.VERSION);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				velneTo.getVelneTo().shutdownAndExit(false);
			}
		});
	}

	/** Icon for a path with no directory (error). */
	public static Icon ſ()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/** Icon for a usable, writable folder. */
	public static Icon ŷ()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/** Icon for a read-only or unavailable folder. */
	public static Icon Ž()
	{
		throw new UnsupportedOperationException("gap: properties");
	}

	/** Builds the window contents from the store and shows it; runs on the event dispatch thread. */
	public void ă(velneto.M.B store)
	{
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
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

		menuBar.add(createServerMenu());
		setJMenuBar(menuBar);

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
				boolean running = velneTo.getVelneTo().getReplayServer().Ć();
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
	public boolean ď(boolean force)
	{
		setVisible(false);
		dispose();
		return true;
	}

	/** Enables or disables the TV Listings tab. */
	public void Đ(boolean enabled)
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/** The panel that runs "find all showings" searches. */
	public velneto.ReplayUI.C.H ƃ()
	{
		throw new UnsupportedOperationException("gap: listings");
	}

	/** Selects a main tab (2 = the tab showing search results). */
	public void đ(int tab)
	{
		throw new UnsupportedOperationException("gap: listings");
	}
}
