package velneto.ReplayUI.C;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import velneto.velneTo;
import velneto.L.ReplayDeviceEvent;
import velneto.L.ReplayDevice;
import velneto.L.ReplayClient;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.DvrGuide;
import velneto.ReplayUI.dvaMainFrame;

/**
 * The DVR Explorer, a tab of the main window: the tree of the known DVRs (every unit published
 * by velneto.L.ReplayDevice.publish, discovered or opened by hand) with their guide's categories and
 * channels under each, and beside it the details of the selected node: DvrDetailsPanel for a DVR (with its
 * Connection Settings button), CategoryDetailsPanel for a category, ChannelDetailsPanel for a channel. It owns the Manual DVR
 * Manager (velneto.ReplayUI.ManualDvrManager), whose list of recent DVRs lives in the store element
 * main_ui/RECENT_DVRS.
 */
public class DvrExplorer extends JPanel implements velneto.L.ReplayDeviceListener
{
	/** The units published so far, also those published before the explorer was built. */
	static final Vector published = new Vector();

	/** The explorer of the main window, once built. */
	static DvrExplorer explorer = null;

	/**
	 * The root is hidden in the constructor, so each DVR appears as a top-level node.
	 */
	DefaultMutableTreeNode root = new DefaultMutableTreeNode("DVRs");
	DefaultTreeModel model = new DefaultTreeModel(root);
	JTree tree = new JTree(model);
	CardLayout cards = new CardLayout();
	JPanel details = new JPanel(cards);
	DvrDetailsPanel unitPanel = new DvrDetailsPanel();
	CategoryDetailsPanel categoryPanel = new CategoryDetailsPanel();
	ChannelDetailsPanel channelPanel = new ChannelDetailsPanel();
	JButton settingsButton = new JButton("Connection Settings...");
	velneto.ReplayUI.ManualDvrManager opener;

	/** Builds the explorer with the units published so far; runs on the event dispatch thread. */
	public DvrExplorer(velneto.M.PersistentStore store)
	{
		super(new BorderLayout());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new NodeRenderer());
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e)
			{
				showDetails();
			}
		});

		settingsButton.setMnemonic('C');
		settingsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				connectionSettings();
			}
		});
		JPanel unitCard = new JPanel(new BorderLayout());
		unitCard.add(unitPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(settingsButton);
		unitCard.add(buttons, BorderLayout.SOUTH);
		JPanel unitTop = new JPanel(new BorderLayout());
		unitTop.add(unitCard, BorderLayout.NORTH);
		JPanel categoryTop = new JPanel(new BorderLayout());
		categoryTop.add(categoryPanel, BorderLayout.NORTH);
		JPanel channelTop = new JPanel(new BorderLayout());
		channelTop.add(channelPanel, BorderLayout.NORTH);
		// The empty "none" card is added first, so CardLayout shows it until something is
		// selected.
		details.add(new JPanel(), "none");
		details.add(unitTop, "unit");
		details.add(categoryTop, "category");
		details.add(channelTop, "channel");

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), details);
		split.setDividerLocation(220);
		add(split, BorderLayout.CENTER);

		opener = new velneto.ReplayUI.ManualDvrManager(this);
		opener.loadRecentDvrs(store.getSection("main_ui").getChild("RECENT_DVRS"));
		velneto.K.UpnpManager.getInstance().addListener(opener);

		// Setting explorer and copying the list under the same lock as published() means a unit is
		// either already in the vector here or gets queued after explorer is set, so none is
		// missed. A unit seen both ways is caught by the findNode check in add.
		synchronized (published) {
			explorer = this;
			for (int i = 0; i < published.size(); i++)
				add((ReplayDevice)published.elementAt(i));
		}
	}

	/** Called for every published unit (any thread): the explorer shows it. */
	public static void published(final ReplayDevice dvr)
	{
		// In daemon mode nothing is recorded or shown.
		if (velneTo.isDaemon()) return;
		synchronized (published) {
			if (!published.contains(dvr)) published.add(dvr);
			// Before the explorer exists, the unit is only recorded, and the constructor adds it
			// later.
			if (explorer == null) return;
		}
		// Swing tree changes belong on the event dispatch thread, so the add is queued rather than
		// called here.
		velneTo.queueUI(new Runnable() {
			public void run()
			{
				explorer.add(dvr);
			}
		});
	}

	/** The explorer's DVR list, used to look up the entry showing a DVR. */
	public DvrExplorer getDvrList()
	{
		return this;
	}

	/** The explorer entry showing the DVR, or null when the DVR is not open in the explorer. */
	public Object findNode(velneto.L.ReplayDevice dvr)
	{
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
			// This is an identity comparison, so a different object for the same DVR is not
			// matched.
			if (node.getUserObject() == dvr) return node;
		}
		return null;
	}

	/** File > Open DVR...: the Manual DVR Manager; the DVR opened is shown and selected. */
	public void openDvr()
	{
		ReplayDevice dvr = opener.chooseDvr();
		if (dvr == null) return;
		add(dvr);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)findNode(dvr);
		if (node != null) tree.setSelectionPath(new TreePath(node.getPath()));
	}

	/** The Connection Settings dialog for the selected DVR. */
	void connectionSettings()
	{
		// unitPanel.device is null unless a DVR node is selected, since showDetails passes null
		// for other nodes.
		ReplayDevice dvr = unitPanel.device;
		if (dvr == null) return;
		ReplayClient client = ReplayClient.tryOpen(dvr);
		if (client == null) return;
		velneto.ReplayUI.ConnectionSettingsDialog dialog = new velneto.ReplayUI.ConnectionSettingsDialog(dvaMainFrame.getRootFrame(), true);
		dialog.setHost(client);
		dialog.showSettings();
		dialog.dispose();
		// Both are refreshed after the dialog so that changed details show in the panel and in the
		// tree label.
		unitPanel.showDevice(dvr);
		model.nodeChanged((DefaultMutableTreeNode)findNode(dvr));
	}

	/** Shows the DVR (once) with its guide; runs on the event dispatch thread. */
	void add(ReplayDevice dvr)
	{
		// Inactive units are never shown.
		if (!dvr.isActive()) return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)findNode(dvr);
		if (node == null) {
			node = new DefaultMutableTreeNode(dvr);
			model.insertNodeInto(node, root, root.getChildCount());
			// The listener is added only when the node is created, so a DVR is subscribed once
			// however often it is added.
			dvr.addListener(this);
			tree.expandPath(new TreePath(root.getPath()));
		}
		update(node);
	}

	/** Brings a DVR's node and its guide's categories and channels up to date. */
	void update(DefaultMutableTreeNode node)
	{
		// This always redraws the DVR's own label, even when the children below stay the same.
		model.nodeChanged(node);
		ReplayDevice dvr = (ReplayDevice)node.getUserObject();
		ReplayClient client = ReplayClient.find(dvr);
		DvrGuide guide = client == null ? null : client.currentGuide();
		List entries = new ArrayList();
		// This builds a flat list in tree order, each category followed by its channels, matching
		// the preorder walk of the shown nodes below.
		for (int i = 0; guide != null && i < guide.getCategoryCount(); i++) {
			CategoryI category = guide.getCategoryAt(i);
			entries.add(category);
			for (int j = 0; j < category.getChannelCount(); j++)
				entries.add(category.getChannelAt(j));
		}
		List shown = new ArrayList();
		for (Enumeration e = node.preorderEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)e.nextElement();
			if (child != node) shown.add(child.getUserObject());
		}
		// Unchanged contents leave the subtree as it is, so selection and expansion survive a
		// refresh.
		if (shown.equals(entries)) return;

		node.removeAllChildren();
		DefaultMutableTreeNode categoryNode = null;
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i) instanceof CategoryI) {
				categoryNode = new DefaultMutableTreeNode(entries.get(i));
				node.add(categoryNode);
			}
			else
				categoryNode.add(new DefaultMutableTreeNode(entries.get(i), false));
		}
		model.nodeStructureChanged(node);
		showDetails();
	}

	/** The DVR a node belongs to. */
	ReplayDevice dvrOf(DefaultMutableTreeNode node)
	{
		// The node must lie under a DVR node; the walk stops at the first ancestor holding a
		// ReplayDevice.
		while (!(node.getUserObject() instanceof ReplayDevice))
			node = (DefaultMutableTreeNode)node.getParent();
		return (ReplayDevice)node.getUserObject();
	}

	/** Shows the details of the selected node. */
	void showDetails()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		Object selected = node == null ? null : node.getUserObject();
		if (selected instanceof ReplayDevice) {
			unitPanel.showDevice((ReplayDevice)selected);
			cards.show(details, "unit");
			return;
		}
		// Clearing the DVR panel also drops its listener while a category, a channel or nothing is
		// selected.
		unitPanel.showDevice(null);
		if (selected instanceof CategoryI || selected instanceof ChannelI) {
			ReplayDevice dvr = dvrOf(node);
			ReplayClient client = ReplayClient.find(dvr);
			DvrGuide guide = client == null ? null : client.currentGuide();
			if (selected instanceof CategoryI) {
				categoryPanel.showCategory(dvr, guide, (CategoryI)selected);
				cards.show(details, "category");
			}
			else {
				channelPanel.showChannel(dvr, guide, (ChannelI)selected);
				cards.show(details, "channel");
			}
			return;
		}
		cards.show(details, "none");
	}

	/** A unit event: the DVR's node is brought up to date, or removed with the DVR. */
	public void deviceEvent(ReplayDeviceEvent event)
	{
		// The code and source are read now, and the work runs later on the event dispatch thread.
		final int code = event.getCode();
		final ReplayDevice dvr = event.getSource();
		velneTo.queueUI(new Runnable() {
			public void run()
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)findNode(dvr);
				if (node == null) return;
				// Code 2 removes the DVR from published as well as from the tree, so a later
				// publish adds it again.
				if (code == 2) {
					synchronized (published) {
						published.remove(dvr);
					}
					model.removeNodeFromParent(node);
					showDetails();
				}
				else
					update(node);
			}
		});
	}

	/** Draws a DVR as "name (address)" with its type's icon, a category or channel by name. */
	class NodeRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean focus)
		{
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
			Object item = ((DefaultMutableTreeNode)value).getUserObject();
			if (item instanceof ReplayDevice) {
				ReplayDevice dvr = (ReplayDevice)item;
				setText(dvr.getName() + " (" + dvr.getAddress() + ")");
				setIcon(dvr.getDeviceType().getIcon16());
			}
			else if (item instanceof CategoryI)
				setText(((CategoryI)item).getName());
			else if (item instanceof ChannelI)
				setText(((ChannelI)item).getName());
			return this;
		}
	}
}
