package velneto.ReplayUI.G;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.dvaMainFrame;
import velneto.velneTo;

/**
 * The "VelneTo Properties" dialog (one instance, modal): a tab per page. Each showing loads the
 * pages; OK validates every page, then applies them and writes the store; Cancel releases them.
 */
public class PropertiesDialog extends JDialog
{
	/** page (tab) indexes */
	public static final int PATHS = 0;
	/**
	 * Must match the order the tabs are added in the constructor, since open and refuse select
	 * tabs by index.
	 */
	public static final int TV_GUIDE = 1;

	private static PropertiesDialog instance = null;

	private JTabbedPane tabs = new JTabbedPane();
	private PathSettingsPanel pathsPage = new PathSettingsPanel();
	private TVGuideOptionsPanel tvGuidePage = new TVGuideOptionsPanel();

	/**
	 * The TV Listings tab's "Properties ..." handler: opens the TV Guide page.
	 */
	public static final PropertiesOpener TV_GUIDE_HANDLER = new PropertiesOpener() {
		public void openProperties()
		{
			open(TV_GUIDE);
		}
	};

	private PropertiesDialog(Frame owner)
	{
		// Modal, so setVisible in open blocks until OK or Cancel hides the dialog.
		super(owner, "VelneTo Properties", true);
		pathsPage.setup();
		tvGuidePage.init();
		tabs.addTab("Paths", pathsPage);
		tabs.addTab("TV Guide", tvGuidePage);

		UIUtils.okCancel(this, tabs, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onOk();
			}
		}, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onCancel();
			}
		});
		// The close box goes through onCancel like the Cancel button, so the pages are always
		// released and reset.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				onCancel();
			}
		});
	}

	/**
	 * Shows the dialog with the pages loaded and the given page (PATHS, TV_GUIDE) selected; returns
	 * when it is closed.
	 */
	public static void open(int page)
	{
		// Built once and reused; the pages are reloaded on every opening.
		if (instance == null)
			instance = new PropertiesDialog(dvaMainFrame.getRootFrame());
		instance.pathsPage.loadPaths();
		instance.tvGuidePage.updateEmailEnabled();
		instance.tvGuidePage.refresh();
		instance.tabs.setSelectedIndex(page);
		instance.pack();
		instance.setLocationRelativeTo(instance.getOwner());
		instance.setVisible(true);
	}

	/** Shows a page's validation error with that page selected; the dialog stays open. */
	private void refuse(int page, InvalidPropertiesException error)
	{
		tabs.setSelectedIndex(page);
		UIUtils.showError(this, error.getMessage(), "Invalid Properties");
	}

	/**
	 * Every page is validated before any is applied, so a validation error changes nothing. If
	 * apply or save refuses, pages applied before it stay applied and the store is not written.
	 */
	private void onOk()
	{
		try {
			pathsPage.validateSettings();
		} catch (InvalidPropertiesException e) {
			refuse(PATHS, e);
			return;
		}
		try {
			tvGuidePage.validateInput();
		} catch (InvalidPropertiesException e) {
			refuse(TV_GUIDE, e);
			return;
		}
		try {
			pathsPage.apply();
		} catch (InvalidPropertiesException e) {
			refuse(PATHS, e);
			return;
		}
		try {
			tvGuidePage.save();
		} catch (InvalidPropertiesException e) {
			refuse(TV_GUIDE, e);
			return;
		}
		// The store is notified and written only after every page has committed.
		pathsPage.releasePaths();
		velneTo.notifyStore();
		velneTo.getVelneTo().saveStore();
		setVisible(false);
	}

	private void onCancel()
	{
		pathsPage.releasePaths();
		tvGuidePage.reset();
		setVisible(false);
	}
}
