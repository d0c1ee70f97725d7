package velneto.K;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import velneto.Logger.Log;

/**
 * UPnP manager (singleton): finds DVRs on the network and announces the VelneTo server.
 * <p>
 * SSDP on 239.255.255.250:1900, only through the interface of VelneTo's address (with
 * 127.0.0.1 that is the loopback interface, so nothing leaves the machine). The announcement is
 * a NOTIFY for upnp:rootdevice whose LOCATION is the server's Device_Descr.xml; the search is an
 * M-SEARCH for upnp:rootdevice. An announcement or answer is taken for a unit when its LOCATION
 * ends in /Device_Descr.xml (the description every unit serves), and reported to the listeners
 * as a DiscoveryEvent: 1 found (NOTIFY ssdp:alive or a search answer), 3 gone (NOTIFY ssdp:byebye). While
 * the server is announced, searches for ssdp:all or upnp:rootdevice are answered.
 */
public class UpnpManager
{
	static final String GROUP = "239.255.255.250";
	static final int SSDP_PORT = 1900;
	static final String TARGET = "upnp:rootdevice";
	static final String DESCRIPTION = "/Device_Descr.xml";

	/**
	 * The instance created at start-up
	 */
	private static UpnpManager instance = null;

	/**
	 * The local IPv4 addresses found by findLocalAddresses(), non-loopback ones first
	 */
	private static List<String> addresses = null;

	/**
	 * VelneTo's own device configuration
	 */
	velneto.L.FakeReplayDevice config;

	/** Listens on the SSDP group port for searches and announcements. */
	private MulticastSocket group = null;
	/** Bound to VelneTo's address: sends, and takes the answers to our searches. */
	private MulticastSocket unicast = null;
	/**
	 * Volatile because the receiver threads read it while announce and withdraw set it from other
	 * threads.
	 */
	private volatile boolean announced = false;
	private final List<DiscoveryListener> listeners = new CopyOnWriteArrayList<DiscoveryListener>();
	/** The units announced so far, by USN, so that a byebye can name them. */
	private final Map<String, DiscoveryEvent> known = Collections.synchronizedMap(new HashMap<String, DiscoveryEvent>());

	/**
	 * Creates the manager and registers it as the instance getInstance() returns. Opens no sockets.
	 */
	public UpnpManager(velneto.L.FakeReplayDevice config)
	{
		this.config = config;
		// The most recently constructed manager becomes the instance getInstance returns. Each
		// construction also registers a DeviceDiscoveryListener of its own.
		instance = this;
		addListener(new velneto.L.DeviceDiscoveryListener());	// found units are opened and published
	}

	/**
	 * The instance
	 */
	public static UpnpManager getInstance()
	{
		return instance;
	}

	/**
	 * Finds and caches the local IP addresses
	 */
	public static void findLocalAddresses()
	{
		List<String> found = new ArrayList<String>();
		List<String> loopback = new ArrayList<String>();
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.isUp()) continue;
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (!(addr instanceof Inet4Address)) continue;
					(addr.isLoopbackAddress() ? loopback : found).add(addr.getHostAddress());
				}
			}
		} catch (SocketException e) {
			Log.error("UPNP:: Unable to list the network interfaces -- " + e.getMessage());
		}
		// Loopback addresses go last, so firstAddress prefers a real interface. When only loopback
		// is up, its address comes first.
		found.addAll(loopback);
		// The list is fully built before it is stored in addresses.
		addresses = found;
		Log.info("UPNP:: Local addresses " + found);
	}

	/**
	 * The first local address found by findLocalAddresses() (a non-loopback one when there is one), "" when none
	 */
	public static String firstAddress()
	{
		List<String> list = addresses;
		// Before findLocalAddresses has run, or when no IPv4 interface is up, there is no first
		// address.
		return (list == null || list.isEmpty()) ? "" : list.get(0);
	}

	/**
	 * Registers a listener for discovery events
	 */
	public void addListener(DiscoveryListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * True when UPnP is enabled and usable: VelneTo's address is on a local interface that is up
	 */
	public boolean isUsable()
	{
		NetworkInterface nif = nif();
		try {
			return nif != null && nif.isUp();
		} catch (SocketException e) {
			return false;
		}
	}

	/** The interface of VelneTo's address, or null. */
	private NetworkInterface nif()
	{
		String address = config.getCurrentAddress();
		if (address == null || address.length() == 0) return null;
		try {
			// getByName also resolves host names. An unknown host raises UnknownHostException, an
			// IOException, and that gives null.
			return NetworkInterface.getByInetAddress(InetAddress.getByName(address));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Starts UPnP
	 */
	public synchronized void start()
	{
		// unicast marks a running manager, so a second start does nothing.
		if (unicast != null) return;
		NetworkInterface nif = nif();
		if (nif == null) {
			Log.error("UPNP:: No network interface has the address " + config.getCurrentAddress() + " -- UPnP not started");
			return;
		}
		try {
			// The socket is created unbound so SO_REUSEADDR can be set before binding to 1900.
			// That lets other SSDP software on the machine share the port.
			group = new MulticastSocket(null);
			group.setReuseAddress(true);
			group.bind(new InetSocketAddress(SSDP_PORT));
			// Joining the group only on nif keeps the listener to VelneTo's own interface.
			group.joinGroup(new InetSocketAddress(InetAddress.getByName(GROUP), SSDP_PORT), nif);
			// Port 0 lets the system pick a free port. Searches are sent from it, so the unicast
			// answers come back to it.
			unicast = new MulticastSocket(new InetSocketAddress(InetAddress.getByName(config.getCurrentAddress()), 0));
			unicast.setNetworkInterface(nif);
			// A TTL of 4 lets multicasts cross only a few routers.
			unicast.setTimeToLive(4);
		} catch (IOException e) {
			Log.error("UPNP:: Unable to start UPnP on " + config.getCurrentAddress() + " -- " + e.getMessage());
			// Closing clears a half-opened group socket and leaves unicast null, so a later start
			// can try again.
			close();
			return;
		}
		// The receiver threads start only after both sockets are open.
		receive(group, "UPnP listener");
		receive(unicast, "UPnP search answers");
		Log.notice("UPNP:: Started on interface " + nif.getName() + " (" + config.getCurrentAddress() + ")");
	}

	/** Handles the packets arriving on socket in a thread of its own until the socket closes. */
	private void receive(final MulticastSocket socket, String name)
	{
		Thread t = new Thread(name) {
			public void run()
			{
				// One buffer serves every packet. Each packet is turned into a String before the
				// next receive overwrites it, and datagrams longer than 4096 bytes are cut short.
				byte[] buf = new byte[4096];
				while (!socket.isClosed()) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(p);
						// handle, and so every listener, runs on this receiver thread.
						handle(new String(p.getData(), 0, p.getLength(), "ISO-8859-1"), p);
					} catch (IOException e) {
						// A receive that fails because close() shut the socket ends the loop
						// without logging.
						if (!socket.isClosed()) Log.info("UPNP:: Receive failed -- " + e.getMessage());
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void handle(String text, DatagramPacket p) throws IOException
	{
		String[] lines = text.split("\r?\n");
		Map<String, String> h = new HashMap<String, String>();
		for (int i = 1; i < lines.length; i++) {
			int c = lines[i].indexOf(':');
			if (c > 0) h.put(lines[i].substring(0, c).trim().toUpperCase(), lines[i].substring(c + 1).trim());
		}
		String usn = h.containsKey("USN") ? h.get("USN") : "";
		// Searches are answered only while the server is announced, and they are never reported to
		// the listeners.
		if (lines[0].startsWith("M-SEARCH")) {
			String st = h.get("ST");
			if (announced && ("ssdp:all".equals(st) || TARGET.equals(st)))
				send("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location()
						+ "\r\nSERVER: " + server() + "\r\nST: " + TARGET + "\r\nUSN: " + usn() + "\r\n\r\n",
						p.getSocketAddress());
			return;
		}
		// Our own announcements come back through the group and must not be taken for a unit.
		if (usn.equals(usn())) return;
		if (lines[0].startsWith("NOTIFY") && "ssdp:byebye".equals(h.get("NTS"))) {
			// A byebye from a USN never seen alive fires nothing. The "gone" event reuses the
			// address and port of the alive event, because a byebye carries no LOCATION.
			DiscoveryEvent gone = known.remove(usn);
			if (gone != null) fire(new DiscoveryEvent(3, gone.getAddress(), gone.getPort(), gone.getLocation()));
		} else if (lines[0].startsWith("NOTIFY") || lines[0].startsWith("HTTP/1.1 200")) {
			String location = h.get("LOCATION");
			if (location == null || !location.endsWith(DESCRIPTION)) return;
			URL url = new URL(location);
			// URL.getPort is -1 when LOCATION names no port, so 80 is used. A malformed LOCATION
			// throws MalformedURLException, which the receive loop logs.
			DiscoveryEvent found = new DiscoveryEvent(1, url.getHost(), url.getPort() > 0 ? url.getPort() : 80, location);
			// A repeated alive from the same USN replaces the entry and fires "found" again.
			known.put(usn, found);
			Log.info("UPNP:: Unit at " + location);
			fire(found);
		}
	}

	private void fire(DiscoveryEvent evt)
	{
		// CopyOnWriteArrayList lets addListener run while events are being delivered.
		for (DiscoveryListener listener : listeners)
			listener.discoveryEvent(evt);
	}

	private String location()
	{
		return "http://" + config.getCurrentAddress() + ":" + config.getServerPort() + DESCRIPTION;
	}

	private String usn()
	{
		return "uuid:" + config.getUdn() + "::" + TARGET;
	}

	static String server()
	{
		return System.getProperty("os.name") + "/" + System.getProperty("os.version") + " UPnP/1.0 VelneTo/" + velneto.velneTo.VERSION;
	}

	/** Sends text from VelneTo's address, through its interface only. */
	private void send(String text, java.net.SocketAddress to) throws IOException
	{
		// unicast is read once into a local, so a concurrent close cannot null it between the
		// check and the send. Before start or after stop, nothing is sent.
		MulticastSocket s = unicast;
		if (s == null) return;
		byte[] b = text.getBytes("ISO-8859-1");
		s.send(new DatagramPacket(b, b.length, to));
	}

	private void multicast(String text)
	{
		try {
			send(text, new InetSocketAddress(InetAddress.getByName(GROUP), SSDP_PORT));
		} catch (IOException e) {
			Log.error("UPNP:: Unable to send -- " + e.getMessage());
		}
	}

	private String notifyMessage(String nts)
	{
		return "NOTIFY * HTTP/1.1\r\nHOST: " + GROUP + ":" + SSDP_PORT + "\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: "
				+ location() + "\r\nNT: " + TARGET + "\r\nNTS: " + nts + "\r\nSERVER: " + server() + "\r\nUSN: " + usn() + "\r\n\r\n";
	}

	/**
	 * Sends a discovery search for DVRs
	 */
	public void search()
	{
		// Without a started socket nothing is sent. MX 3 asks units to answer within 3 seconds.
		if (unicast == null) return;
		Log.info("UPNP:: Searching for units");
		multicast("M-SEARCH * HTTP/1.1\r\nHOST: " + GROUP + ":" + SSDP_PORT + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: " + TARGET + "\r\n\r\n");
	}

	/**
	 * Announces the (updated) VelneTo server
	 */
	public void announce()
	{
		if (unicast == null) return;
		// The flag is set before sending, so searches are answered even if this NOTIFY fails to go
		// out.
		announced = true;
		Log.info("UPNP:: Announcing " + location());
		multicast(notifyMessage("ssdp:alive"));
	}

	/**
	 * Withdraws the announcement of the server (it stopped): a byebye, and searches are no
	 * longer answered
	 */
	public void withdraw()
	{
		// A byebye follows only an announcement, and it is sent at most once per announcement.
		if (unicast == null || !announced) return;
		announced = false;
		multicast(notifyMessage("ssdp:byebye"));
	}

	/**
	 * Stops UPnP; safe when it was never started
	 */
	public synchronized void stop()
	{
		// withdraw must run before close, because it needs the unicast socket to send the byebye.
		withdraw();
		close();
	}

	private void close()
	{
		if (group != null) group.close();
		if (unicast != null) unicast.close();
		// Both fields go back to null so that start can open the sockets again.
		group = null;
		unicast = null;
	}
}
