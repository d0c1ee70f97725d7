package velneto.ReplayUI;

import velneto.D.VisitedDvr;
import velneto.M.StoreElement;
import velneto.ReplayUI.C.DvrExplorer;
import velneto.ReplayUI.Util.UIUtils;
import velneto.velneTo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog for opening a DVR by address or from the previously visited list. chooseDvr blocks
 * until a handler hides the dialog. The visited list is kept most recent first, one entry per IP
 * address, and only its first eight entries are shown and stored.
 */
public class ManualDvrManager extends JDialog implements velneto.K.DiscoveryListener, velneto.M.StoreSaveListener {

boolean cancelled = false;
boolean dirty = false;

/**
 * VisitedDvr entries, with index 0 the most recently opened. They are unique by IP, since the port
 * is not part of the key, and the list may grow past eight.
 */
Vector visited = new Vector();
/**
 * The DVR handed back by chooseDvr. The Refresher and Opener worker threads also write it, and
 * clear it to null on failure.
 */
velneto.L.ReplayDevice dvr = null;

/**
 * One button per shown entry; this length also caps how many entries beforeSave writes.
 */
RecentButton[] slots = new RecentButton[8];

StoreElement settings = null;
DvrExplorer host = null;
velneto.ReplayUI.WaitDialog waiter = null;

Refresher refresher = new Refresher();
Opener opener = new Opener();
ErrorReporter errors = new ErrorReporter();
/**Creates new form ManualDvrManager */
public ManualDvrManager(DvrExplorer host) {
	// Modal, so setVisible(true) in chooseDvr does not return until the dialog is hidden.
	super(dvaMainFrame.getRootFrame(),true);
	this.host = host;
	initComponents();
	waiter = new WaitDialog(this);
	// after GUI objects are produced, include them in our set
	// of slots so they can be updated
	slots[0] = (RecentButton)recent0;
	slots[1] = (RecentButton)recent1;
	slots[2] = (RecentButton)recent2;
	slots[3] = (RecentButton)recent3;
	slots[4] = (RecentButton)recent4;
	slots[5] = (RecentButton)recent5;
	slots[6] = (RecentButton)recent6;
	slots[7] = (RecentButton)recent7;
	pack();

}

/** preferred method of presenting errors from our internal calls */
void showError(String msg, String title) {
	if (isVisible()) UIUtils.showError(this,msg,title);
	else UIUtils.showError(msg,title);
}

public velneto.L.ReplayDevice chooseDvr() {
	// Reset for each session so an earlier choice or typed address is not returned again.
	cancelled = false;
	ipField.setText("");
	portField.setText("80");
	dvr = null;

	// we start with the recent DVr slots in sync with our
	// internal vector -- since nothing would have changed
	// between sessions with this dialog (since it is synchronous)
	updateSlots();
	// make sure we're being shown on top of the correct parent window
	setLocationRelativeTo(dvaMainFrame.getRootFrame());
	// Returns once onRecent, onOpen, onClose or the window close hides the dialog.
	setVisible(true);
	// the DVR they want has been filled in (they had to be
	// able to open it) -- since we uses model dialog rules
	// when we get to this point, no need to sync on field
	// they control (except for cancelled)
	if (cancelled || dvr == null) return(null);
	return(dvr);
}
///////////////////////////////////////////
public void discoveryEvent(velneto.K.DiscoveryEvent evt) {
	int which = -1;

	// Code 1 adds a unit quietly, either appended or left where it already is. Codes 3 and 4 keep
	// the entry but drop its DVR, so picking it later reconnects through connect with the stored
	// address and port.
	switch (evt.getCode()) {
		case 1:
			// a unit just found is opened in the background: it has no DVR yet the first time
			if (evt.getDvr() != null) addEntry(evt.getDvr(),false);
			break;
		case 3:
		case 4:
			// clear out the DVR held by its entry if we have it already
			which = indexOfDvr(evt.getDvr());
			if (which != -1)
				((VisitedDvr)(visited.elementAt(which))).setDvr(null);
			break;
	}
}


///////////////////////////////////////////
// UTILITIES
private int indexOfKey(String addr) {
	int size = visited.size();
	// just do a linear search on transient, short-lived elements
	velneto.D.VisitedDvr current = null;

	for (int i = 0; i < size; ++i) {
		current = (VisitedDvr)(visited.elementAt(i));
		// Matches on IP only, so the same address on another port counts as the same entry.
		if ((current.getIp()).equals(addr)) return(i);
	}
	return(-1);
}

private int indexOfDvr(velneto.L.ReplayDevice dvr) {
	int size = visited.size();
	// just do a linear search on transient, short-lived elements
	velneto.D.VisitedDvr current = null;

	for (int i = 0; i < size; ++i) {
		current = (VisitedDvr)(visited.elementAt(i));
		// Identity match against the DVR held by each entry; entries whose DVR was cleared never
		// match.
		if (current.getDvr() == dvr) return(i);
	}
	return(-1);
}

//////////////////////////////////////////////
// LIST MANAGEMENT METHODS
private synchronized void addEntry(velneto.L.ReplayDevice dvr, boolean userInitiated) {
	int size = visited.size();
	VisitedDvr entry = null;
	// see if we already have this guy in our list, because in
	// that case we still want to move it up to the top if he
	// was opened (else just quietly add him)
	int existing = indexOfKey(dvr.getIpAddr());
	if (existing != -1) {
		if (userInitiated) {
			if (existing == 0) return;
			entry = (VisitedDvr)visited.remove(existing);
			visited.insertElementAt(entry,0);
			dirty = true;
		}
		return;
	}
	entry = new VisitedDvr(dvr);
	// On an empty list, inserting at the front and appending are the same, so only a user-opened
	// DVR on a non-empty list takes the front.
	if (userInitiated && size != 0) {
		visited.insertElementAt(entry,0);
		dirty = true;
	}
	else {
		visited.add(entry);
		dirty = true;
	}
}

// updates the recent DVRs slots to show the top 8 entries in
// our vector
private void updateSlots() {
	int size = visited.size();

	for (int i = 0; i < slots.length; ++i) {
		// Buttons past the end of the list are hidden: with 3 entries, slots 3 to 7 are hidden.
		if (i >= size) slots[i].setEntry(null);
		else slots[i].setEntry((VisitedDvr)(visited.elementAt(i)));
	}
}

/**
 * Stored entries are appended after any already added by discovery, skipping IPs already listed.
 * dirty is cleared afterwards so loading alone causes no rewrite.
 */
public void loadRecentDvrs(StoreElement manager) {
	settings = manager;
	VisitedDvr entry = null;
	// grab out our persistent state and add the entries we don't
	// have yet to the end of our visited vector
	int count = settings.getChildCount();
	for (int i = 0; i < count; ++i) {
		entry = new VisitedDvr(settings.getChildAt(i));
		if (indexOfKey(entry.getIp()) != -1) continue;
		visited.add(entry);
	}
	dirty = false;
	// finally, add ourselves as a listener so we write out our
	// persistent state on change
	velneTo.getVelneTo().getPersistentStore().addSaveListener(this);
}

public void beforeSave(velneto.M.PersistentStore session) {
	int count = visited.size();
	// At most eight entries are stored; with ten in the list, the last two are not written.
	if (count > slots.length) count = slots.length;

	if (dirty) {
		// The section is rebuilt wholesale as CONNECT_1, CONNECT_2 and so on, in list order. After
		// a clear this leaves it empty.
		settings.removeChildren();
		for (int i = 0; i < count; ++i)
			((VisitedDvr)(visited.elementAt(i))).saveTo(settings.getChild("CONNECT_" + (i + 1))); // +1 for 1-based
		dirty = false;
	}
}


private boolean connect(String addr, int port) {
	dvr = velneto.L.ReplayDevice.getCached(addr);
	// A DVR already in the device cache is refreshed rather than logged into again.
	if (dvr != null) {
		if (dvr.isInfoFetched()) {
			// Reopening is refused only when its info is fetched and the explorer already shows
			// it.
			if (host.getDvrList().findNode(dvr) != null) {
				UIUtils.showError(this,"That DVR is already opened and visible in the DVR Explorer","DVR Already Opened");
				return(false);
			}
		}
		// wait to see if it comes back alive
		refresher.start(dvr);
		// wait to see if we get an error or it opens up correctly
		waiter.showConnecting(addr,port);
		// The worker clears dvr on failure, so this check reads its outcome after showConnecting
		// returns. On success the entry moves to the front.
		if (dvr == null) return(false);
		addEntry(dvr,true);
		return(true);
	}
	// else go try to login and see if we can
	opener.start(addr,port);
	waiter.showConnecting(addr,port);
	if (dvr == null) return(false);
	addEntry(dvr,true);
	return(true);
}

class RecentButton extends JButton {
	VisitedDvr entry = null;

	public void setEntry(VisitedDvr entry) {
		// The same entry again leaves the button as it is; null hides it.
		if ((entry != null) && (entry == this.entry)) return;
		if (entry == null) {
			setVisible(false);
			this.entry = null;
			return;
		}
		this.entry = entry;
		// Replaces the "LAST DVR" text set in initComponents.
		setText(entry.getName()+" ("+entry.getAddressText()+")");
		setIcon(entry.getIcon());
		setVisible(true);
	}

	public VisitedDvr getEntry() {
		return(entry);
	}
}


///////////////////////////////////////////////
// WaitDialog INNER CLASS SUPPORT
class Refresher implements Runnable {
	velneto.L.ReplayDevice target = null;

	public void start(velneto.L.ReplayDevice dvr) {
		target = dvr;
		velneTo.queueDvaThread(this,"Refresh DVR Info");
	}

	@Override
	public void run() {
		if (target.fetchDetails()) {
			// wait until we know for sure the gauge is active
			while (waiter.isVisible() == false) {
				try { Thread.sleep(100); }
				catch (Exception ex) {}
			}
			waiter.closeGauge();
			target = null;
			return;
		}
		// Cleared before closeGauge so the caller sees the failure once the gauge closes.
		dvr = null;
		// wait until we know for sure the gauge is active
		while (waiter.isVisible() == false) {
			try { Thread.sleep(100); }
			catch (Exception ex) {}
		}
		// Routed through ErrorReporter, since this thread is not the event dispatch thread.
		errors.show("Unable to open DVR - please be sure the DVR IP address and port # are correct and the DVR is online","Unable to open DVR");
		waiter.closeGauge();
	}
}// end of Refresher

/**
 * Logs into a DVR by address and port on a worker thread; dvr holds the device on success and null
 * on failure.
 */
class Opener implements Runnable {
	// address and port of the DVR to open
	String addr = "";
	int port = 80;

	public void start(String addr, int port) {
		this.addr = addr;
		this.port = port;
		velneTo.queueDvaThread(this,"Open a DVR");
	}

	@Override
	public void run() {
		// dvr is set before closeGauge, so the caller finds it when the gauge closes.
		try {dvr = velneto.L.ReplayDevice.getDevice(addr,port); }
		catch (Exception ex) {
			dvr = null;
			// wait until we know for sure the gauge is active
			while (waiter.isVisible() == false) {
				try { Thread.sleep(100); }
				catch (Exception ex2) {}
			}
			errors.show("Unable to open DVR -- "+ex.getMessage()+"\n\nPlease be sure you have the IP address and port # correctly entered","Unable to open DVR");
			waiter.closeGauge();
			return;
		}
		// wait until we know for sure the gauge is active
		while (waiter.isVisible() == false) {
			try { Thread.sleep(100); }
			catch (Exception ex) {}
		}
		waiter.closeGauge();
		// finish by clearing out the address we cached from the user,
		// so this resets it for the next login
		addr = "";
	}
}// end of Opener

class ErrorReporter implements Runnable {
	String message = "";
	String title = "";

	/**
	 * Off the event dispatch thread, the text reaches run() through the fields and is handed to
	 * velneTo.executeUI. The fields are emptied when that returns. A failure from executeUI is
	 * dropped, and the error is then not shown.
	 */
	public void show(String message, String title) {
		if (SwingUtilities.isEventDispatchThread() == false) {
			this.message = message;
			this.title = title;
			try { velneTo.executeUI(this); }
			catch (Exception ex) {}
			this.message = "";
			this.title = "";
			return;
		}
		// Already on the event dispatch thread, so the error is shown directly.
		showError(message,title);
	}

	@Override
	public void run() {
		showError(message,title);
	}
}// end of ErrorReporter

// note: we are modal -- so don't worry about multiple options pane
// here: it can't happen
private void onClear(ActionEvent evt) {
	if (!UIUtils.confirm(this,"Really clear out list of Previously Visited DVRs?","Confirm clearning DVR List")) {
		return;
	}
	// Marked dirty so the next save empties the stored list as well.
	visited.removeAllElements();
	dirty = true;
	updateSlots();
}

private void onRecent(ActionEvent evt) {
	RecentButton button = (RecentButton)evt.getSource();
	if (button.getEntry() == null) return;
	VisitedDvr entry = button.getEntry();
	// dvr field returned to caller -- if it isn't null,
	// but isn't alive, then we have to log into it
	dvr = entry.getDvr();
	if (dvr != null) {
		// see if this guy is in our list
		// if he is NOT at the top, then move him to the top now
		int which = indexOfKey(dvr.getIpAddr());
		// Moved to the front only when found lower down; 0 means it is already first.
		if (which > 0) {
			visited.remove(which);
			visited.insertElementAt(entry,0);
			dirty = true;
		}
		if (dvr.isInfoFetched() == false) {
			// try to pass through the login
			// once that is successful, then we are done and
			// can clear out our thingy
			refresher.start(dvr);
			waiter.showRefreshing(dvr);
			// On failure the dialog stays open so another entry or address can be tried.
			if (dvr == null) return; // will try again
		}
		// else they are good
	}
	// else need to go through the logon deal with them
	else {
		// An entry whose DVR was dropped is reopened with its stored IP and port. On failure the
		// dialog stays open.
		if (!connect(entry.getIp(),entry.getPort())) return;
	}// end of else

	cancelled = false;
	this.setVisible(false);
}

private void onClose(ActionEvent evt) {
	cancelled = true;
	setVisible(false);
}

private void onOpen(ActionEvent evt) {
	String addr = ipField.getText().trim();
	String port = portField.getText().trim();
	// no address entered, so treat it like a cancel
	if (addr.length() == 0) {
		// An empty address closes the dialog as a cancel, so chooseDvr returns null.
		cancelled = true; // caller should NOT look at field
		this.setVisible(false);
		return;
	}
	if (port.length() == 0) {
		UIUtils.showError(this,"You must supply the port # to connect to your DVR on.\nIn most cases, that number is 80.","Missing DVR Port Number");
		return;
	}
	// Overwritten by the parse. Only values from 1 to 65534 pass, and text that is not a whole
	// number gets the same error.
	int result = 80;
	try {
		result = Integer.parseInt(port);
		if (result < 1 || result > 65534) {
			UIUtils.showError(this,"You must supply a valid port number between 1 and 65534","Invalid Port Number");
			return;
		}
	}
	catch (Exception ex) {
		UIUtils.showError(this,"You must supply a valid port number between 1 and 65534","Invalid Port Number");
		return;
	}
	if (connect(addr,result)) {
		// dvr field returned to caller already correct and ready to be used -- no bookkeeping
		// on our part
		cancelled = false; // caller should look at field
		this.setVisible(false);
	}
}

private void onWindowClosing(WindowEvent evt) {
	cancelled = true;
	setVisible(false);
}

/** This method is called from within the constructor to
 * initialize the form.
 */
private void initComponents()//GEN-BEGIN:initComponents
{
	mainPanel = new JPanel();
	recentPanel = new JPanel();
	// recent0 to recent3 fill the left column top to bottom and recent4 to recent7 the right one,
	// so slots 0 to 7 read down the left column first.
	recent0 = new RecentButton();
	recent1 = new RecentButton();
	recent2 = new RecentButton();
	recent3 = new RecentButton();
	recent4 = new RecentButton();
	recent5 = new RecentButton();
	recent6 = new RecentButton();
	recent7 = new RecentButton();
	clearButton = new JButton();
	directPanel = new JPanel();
	ipLabel = new JLabel();
	openButton = new JButton();
	ipField = new JTextField();
	portField = new JTextField();
	portLabel = new JLabel();
	titlePanel = new JPanel();
	titleLabel = new JLabel();
	buttonPanel = new JPanel();
	closeButton = new JButton();

	setTitle("Manual DVR Manager");
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent evt) {
			onWindowClosing(evt);
		}
	});

	mainPanel.setLayout(new GridBagLayout());

	mainPanel.setBackground(new Color(217, 176, 191));
	recentPanel.setLayout(new GridBagLayout());

	recentPanel.setBackground(new Color(217, 145, 171));
	recentPanel.setBorder(new TitledBorder(null, "Reopen Previously Visited DVRs", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
	recentPanel.setOpaque(false);
	recent0.setFont(new Font("SansSerif", Font.PLAIN, 12));
	recent0.setText("LAST DVR");
	recent0.setHorizontalAlignment(SwingConstants.LEFT);
	recent0.setOpaque(false);
	recent0.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			onRecent(evt);
		}
	});

	GridBagConstraints gridBagConstraints1;
	gridBagConstraints1 = new GridBagConstraints();
	gridBagConstraints1.gridx = 0;
	gridBagConstraints1.gridy = 0;
	gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints1.anchor = GridBagConstraints.WEST;
	gridBagConstraints1.weightx = 0.5;
	gridBagConstraints1.insets = new Insets(10, 8, 0, 8);
	recentPanel.add(recent0, gridBagConstraints1);

	recent1.setFont(new Font("SansSerif", Font.PLAIN, 12));
	recent1.setText("LAST DVR");
	recent1.setHorizontalAlignment(SwingConstants.LEFT);
	recent1.setOpaque(false);
	recent1.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			onRecent(evt);
		}
	});

	GridBagConstraints gridBagConstraints2;
	gridBagConstraints2 = new GridBagConstraints();
	gridBagConstraints2.gridx = 0;
	gridBagConstraints2.gridy = 1;
	gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints2.anchor = GridBagConstraints.WEST;
	gridBagConstraints2.weightx = 0.5;
	gridBagConstraints2.insets = new Insets(4, 8, 0, 8);
	recentPanel.add(recent1, gridBagConstraints2);

	recent2.setFont(new Font("SansSerif", Font.PLAIN, 12));
	recent2.setText("LAST DVR");
	recent2.setHorizontalAlignment(SwingConstants.LEFT);
	recent2.setOpaque(false);
	recent2.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			onRecent(evt);
		}
	});

	GridBagConstraints gridBagConstraints3;
	gridBagConstraints3 = new GridBagConstraints();
	gridBagConstraints3.gridx = 0;
	gridBagConstraints3.gridy = 2;
	gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints3.anchor = GridBagConstraints.WEST;
	gridBagConstraints3.weightx = 0.5;
	gridBagConstraints3.insets = new Insets(4, 8, 0, 8);
	recentPanel.add(recent2, gridBagConstraints3);

	recent3.setFont(new Font("SansSerif", Font.PLAIN, 12));
	recent3.setText("LAST DVR");
	recent3.setHorizontalAlignment(SwingConstants.LEFT);
	recent3.setOpaque(false);
	recent3.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			onRecent(evt);
		}
	});

	GridBagConstraints gridBagConstraints4;
	gridBagConstraints4 = new GridBagConstraints();
	gridBagConstraints4.gridx = 0;
	gridBagConstraints4.gridy = 3;
	gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints4.weightx = 0.5;
	gridBagConstraints4.insets = new Insets(4, 8, 0, 8);
	recentPanel.add(recent3, gridBagConstraints4);

	recent4.setFont(new Font("SansSerif", Font.PLAIN, 12));
	recent4.setText("LAST DVR");
	recent4.setHorizontalAlignment(SwingConstants.LEFT);
	recent4.setOpaque(false);
	recent4.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			onRecent(evt);
		}
	});

	GridBagConstraints gridBagConstraints5;
	gridBagConstraints5 = new GridBagConstraints();
	gridBagConstraints5.gridx = 1;
	gridBagConstraints5.gridy = 0;
	gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints5.anchor = GridBagConstraints.WEST;
	gridBagConstraints5.weightx = 0.5;
	gridBagConstraints5.insets = new Insets(10, 8, 0, 8);
	recentPanel.add(recent4, gridBagConstraints5);

	recent5.setFont(new Font("SansSerif", Font.PLAIN, 12));
	recent5.setText("LAST DVR");
	recent5.setHorizontalAlignment(SwingConstants.LEFT);
	recent5.setOpaque(false);
	recent5.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			onRecent(evt);
		}
	});

	GridBagConstraints gridBagConstraints6;
	gridBagConstraints6 = new GridBagConstraints();
	gridBagConstraints6.gridx = 1;
	gridBagConstraints6.gridy = 1;
	gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints6.anchor = GridBagConstraints.WEST;
	gridBagConstraints6.weightx = 0.5;
	gridBagConstraints6.insets = new Insets(4, 8, 0, 8);
	recentPanel.add(recent5, gridBagConstraints6);

	recent6.setFont(new Font("SansSerif", Font.PLAIN, 12));
	recent6.setText("LAST DVR");
	recent6.setHorizontalAlignment(SwingConstants.LEFT);
	recent6.setOpaque(false);
	recent6.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			onRecent(evt);
		}
	});

	GridBagConstraints gridBagConstraints7;
	gridBagConstraints7 = new GridBagConstraints();
	gridBagConstraints7.gridx = 1;
	gridBagConstraints7.gridy = 2;
	gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints7.anchor = GridBagConstraints.WEST;
	gridBagConstraints7.weightx = 0.5;
	gridBagConstraints7.insets = new Insets(4, 8, 0, 8);
	recentPanel.add(recent6, gridBagConstraints7);

	recent7.setFont(new Font("SansSerif", Font.PLAIN, 12));
	recent7.setText("LAST DVR");
	recent7.setHorizontalAlignment(SwingConstants.LEFT);
	recent7.setOpaque(false);
	recent7.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			onRecent(evt);
		}
	});

	GridBagConstraints gridBagConstraints8;
	gridBagConstraints8 = new GridBagConstraints();
	gridBagConstraints8.gridx = 1;
	gridBagConstraints8.gridy = 3;
	gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints8.weightx = 0.5;
	gridBagConstraints8.insets = new Insets(4, 8, 0, 8);
	recentPanel.add(recent7, gridBagConstraints8);

	clearButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
	clearButton.setText("Clear Previously Visited DVRs");
	clearButton.setOpaque(false);
	clearButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			onClear(evt);
		}
	});

	GridBagConstraints gridBagConstraints9;
	gridBagConstraints9 = new GridBagConstraints();
	gridBagConstraints9.gridx = 0;
	gridBagConstraints9.gridy = 4;
	// The clear button spans both columns below the eight buttons. Its weighty takes the panel's
	// spare height, which keeps it at the bottom.
	gridBagConstraints9.gridwidth = 2;
	gridBagConstraints9.anchor = GridBagConstraints.SOUTH;
	gridBagConstraints9.weighty = 1.0;
	gridBagConstraints9.insets = new Insets(10, 0, 4, 0);
	recentPanel.add(clearButton, gridBagConstraints9);

	GridBagConstraints gridBagConstraints10;
	gridBagConstraints10 = new GridBagConstraints();
	gridBagConstraints10.gridx = 0;
	gridBagConstraints10.gridy = 2;
	gridBagConstraints10.fill = GridBagConstraints.BOTH;
	gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints10.weightx = 1.0;
	gridBagConstraints10.weighty = 1.0;
	gridBagConstraints10.insets = new Insets(8, 8, 0, 8);
	// mainPanel rows are: title 0, direct open 1, recent list 2, close button 3. Only the recent
	// panel grows vertically.
	mainPanel.add(recentPanel, gridBagConstraints10);

	directPanel.setLayout(new GridBagLayout());

	directPanel.setBackground(new Color(217, 145, 171));
	directPanel.setBorder(new TitledBorder(null, "Directly Open a DVR", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
	directPanel.setOpaque(false);
	ipLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
	ipLabel.setText("DVRs IP Address");

	GridBagConstraints gridBagConstraints11;
	gridBagConstraints11 = new GridBagConstraints();
	gridBagConstraints11.gridx = 0;
	gridBagConstraints11.gridy = 0;
	gridBagConstraints11.anchor = GridBagConstraints.EAST;
	gridBagConstraints11.insets = new Insets(4, 8, 4, 0);
	directPanel.add(ipLabel, gridBagConstraints11);

	openButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
	openButton.setText("Open DVR");
	openButton.setOpaque(false);
	openButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			onOpen(evt);
		}
	});

	GridBagConstraints gridBagConstraints12;
	gridBagConstraints12 = new GridBagConstraints();
	gridBagConstraints12.gridx = 4;
	gridBagConstraints12.gridy = 0;
	gridBagConstraints12.anchor = GridBagConstraints.WEST;
	gridBagConstraints12.weightx = 1.0;
	gridBagConstraints12.insets = new Insets(4, 16, 4, 8);
	directPanel.add(openButton, gridBagConstraints12);

	ipField.setFont(new Font("SansSerif", Font.PLAIN, 12));
	ipField.setMinimumSize(new Dimension(100, 21));
	ipField.setPreferredSize(new Dimension(200, 21));
	GridBagConstraints gridBagConstraints13;
	gridBagConstraints13 = new GridBagConstraints();
	gridBagConstraints13.gridx = 1;
	gridBagConstraints13.gridy = 0;
	gridBagConstraints13.anchor = GridBagConstraints.WEST;
	gridBagConstraints13.insets = new Insets(4, 4, 4, 0);
	directPanel.add(ipField, gridBagConstraints13);

	portField.setFont(new Font("SansSerif", Font.PLAIN, 12));
	portField.setText("80");
	portField.setMinimumSize(new Dimension(40, 21));
	portField.setPreferredSize(new Dimension(60, 21));
	GridBagConstraints gridBagConstraints14;
	gridBagConstraints14 = new GridBagConstraints();
	gridBagConstraints14.gridx = 3;
	gridBagConstraints14.gridy = 0;
	gridBagConstraints14.anchor = GridBagConstraints.WEST;
	gridBagConstraints14.insets = new Insets(4, 4, 4, 0);
	directPanel.add(portField, gridBagConstraints14);

	portLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
	portLabel.setText("Port");

	GridBagConstraints gridBagConstraints15;
	gridBagConstraints15 = new GridBagConstraints();
	gridBagConstraints15.gridx = 2;
	gridBagConstraints15.gridy = 0;
	gridBagConstraints15.insets = new Insets(4, 8, 4, 2);
	directPanel.add(portLabel, gridBagConstraints15);

	GridBagConstraints gridBagConstraints16;
	gridBagConstraints16 = new GridBagConstraints();
	gridBagConstraints16.gridx = 0;
	gridBagConstraints16.gridy = 1;
	gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints16.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints16.weightx = 1.0;
	gridBagConstraints16.insets = new Insets(6, 8, 0, 8);
	mainPanel.add(directPanel, gridBagConstraints16);

	titlePanel.setLayout(new GridBagLayout());

	titlePanel.setBackground(new Color(153, 0, 153));
	titleLabel.setFont(new Font("SansSerif", Font.BOLD, 24)); // NOI18N
	titleLabel.setForeground(new Color(255, 255, 204));
	titleLabel.setText("Manually Open a DVR");

	GridBagConstraints gridBagConstraints17;
	gridBagConstraints17 = new GridBagConstraints();
	gridBagConstraints17.gridx = 0;
	gridBagConstraints17.gridy = 0;
	gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints17.weightx = 1.0;
	gridBagConstraints17.insets = new Insets(4, 8, 4, 8);
	titlePanel.add(titleLabel, gridBagConstraints17);

	GridBagConstraints gridBagConstraints18;
	gridBagConstraints18 = new GridBagConstraints();
	gridBagConstraints18.gridx = 0;
	gridBagConstraints18.gridy = 0;
	gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints18.anchor = GridBagConstraints.WEST;
	gridBagConstraints18.weightx = 1.0;
	mainPanel.add(titlePanel, gridBagConstraints18);

	buttonPanel.setBackground(new Color(217, 89, 217));
	buttonPanel.setOpaque(false);
	closeButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
	closeButton.setText("Close");
	closeButton.setOpaque(false);
	closeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			onClose(evt);
		}
	});

	buttonPanel.add(closeButton);

	GridBagConstraints gridBagConstraints19;
	gridBagConstraints19 = new GridBagConstraints();
	gridBagConstraints19.gridx = 0;
	gridBagConstraints19.gridy = 3;
	gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints19.weightx = 1.0;
	gridBagConstraints19.insets = new Insets(10, 8, 4, 8);
	mainPanel.add(buttonPanel, gridBagConstraints19);

	getContentPane().add(mainPanel, BorderLayout.CENTER);

	pack();
}//GEN-END:initComponents
// Variables declaration//GEN-BEGIN:variables
private JTextField ipField;
private JPanel buttonPanel;
private JButton clearButton;
private JButton closeButton;
private JLabel titleLabel;
private JPanel titlePanel;
private JLabel ipLabel;
private JLabel portLabel;
private JPanel recentPanel;
private JButton recent0;
private JButton recent1;
private JButton recent2;
private JButton recent3;
private JButton recent4;
private JButton recent5;
private JButton recent6;
private JButton recent7;
private JPanel mainPanel;
private JButton openButton;
private JPanel directPanel;
private JTextField portField;
// End of variables declaration//GEN-END:variables

}// end of class
