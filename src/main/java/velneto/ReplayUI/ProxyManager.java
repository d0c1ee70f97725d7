package velneto.ReplayUI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import velneto.velneTo;
import velneto.Logger.Log;

/**
 * The VelneTo proxy manager (singleton). Each proxy relays TCP connections made to a port on
 * the address assigned to VelneTo (every interface when none is) to a host and port. The proxies are the child elements of the store section
 * VELNETO_PROXIES, each with the values "localPort", "host" and "port".
 */
public class ProxyManager
{
	private static ProxyManager instance = null;

	private final List<velneto.M.StoreElement> proxies = new ArrayList<velneto.M.StoreElement>();

	/** The proxy manager instance. */
	public static synchronized ProxyManager getInstance()
	{
		if (instance == null)
			instance = new ProxyManager();
		return instance;
	}

	/** Loads the proxy settings from the VELNETO_PROXIES section. */
	public void loadProxies(velneto.M.StoreElement section)
	{
		// Replaces the list of settings; listeners already started are not touched here.
		proxies.clear();
		for (int i = 0; i < section.getChildCount(); i++)
			proxies.add(section.getChildAt(i));
	}

	/** Starts the proxies; a proxy that cannot start is logged. */
	public void startProxies()
	{
		String ip = velneTo.getVelneTo().getConfig().getAssignedAddress();
		for (velneto.M.StoreElement proxy : proxies) {
			// A missing localPort reads as 0, which lets the system pick a free port; the log line
			// then shows 0.
			int localPort = proxy.getInt("localPort", 0);
			final String host = proxy.getString("host", "");
			final int port = proxy.getInt("port", 0);
			try {
				final ServerSocket listener = new ServerSocket();
				// With no assigned address, the wildcard address is bound, so every interface
				// listens.
				listener.bind((ip == null || ip.length() == 0) ? new InetSocketAddress(localPort) : new InetSocketAddress(ip, localPort));
				start("Proxy " + proxy.getName(), new Runnable() {
					public void run()
					{
						accept(listener, host, port);
					}
				});
				Log.notice("Proxy " + proxy.getName() + " started: port " + localPort + " to " + host + ":" + port);
			} catch (IOException e) {
				// A failed bind skips only this proxy; the rest still start.
				Log.error("Cannot start proxy " + proxy.getName() + " on port " + localPort + " -- " + e.getMessage());
			}
		}
	}

	private static void start(String name, Runnable r)
	{
		Thread t = new Thread(r, name);
		// Daemon threads, so open proxies do not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	private static void accept(ServerSocket listener, final String host, final int port)
	{
		// Loops until accept fails, such as when the listener is closed. Each connection gets its
		// own thread.
		while (true) {
			final Socket client;
			try {
				client = listener.accept();
			} catch (IOException e) {
				Log.error("Proxy on port " + listener.getLocalPort() + " stopped -- " + e.getMessage());
				return;
			}
			start("Proxy to " + host, new Runnable() {
				public void run()
				{
					relay(client, host, port);
				}
			});
		}
	}

	/** Relays one connection both ways until either side closes. */
	private static void relay(final Socket client, String host, int port)
	{
		try {
			final Socket target = new Socket(host, port);
			// The other thread copies target to client, and this thread copies client to target.
			// Both pass the client socket as the shared lock.
			start("Proxy from " + host, new Runnable() {
				public void run()
				{
					copy(target, client, client);
				}
			});
			copy(client, target, client);
		} catch (IOException e) {
			Log.error("Proxy cannot reach " + host + ":" + port + " -- " + e.getMessage());
			// The target could not be reached, so the accepted client is closed.
			close(client);
		}
	}

	/**
	 * Copies from one socket to the other until the end of its input, then ends the other's
	 * output; the direction that ends last closes both. Both directions lock on the same object.
	 */
	private static void copy(Socket from, Socket to, Object lock)
	{
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				out.flush();
			}
			// Each direction half-closes its destination, then checks whether the other direction
			// already half-closed its own source. Under the shared lock, exactly one of the two
			// sees that and closes both. Example: if the client ends first, that direction shuts
			// the target's output and returns. The target-to-client direction, ending later, finds
			// the client's output shut and closes both sockets.
			synchronized (lock) {
				to.shutdownOutput();
				if (!from.isOutputShutdown()) return;
			}
		} catch (IOException e) {
			// a broken connection ends both directions
		}
		// Reached after an error or by the later direction to end. Closing a socket the other
		// direction already closed only ends in the ignored exception.
		close(from);
		close(to);
	}

	private static void close(Socket s)
	{
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
