package velneto.B;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import velneto.Logger.Log;
import velneto.velneTo;

/**
 * The VelneTo video server ("replay server") that shares video with DVRs.
 * <p>
 * HTTP on VelneTo's address (every interface when none is assigned) and port. It answers
 * GET /Device_Descr.xml with the device description units give (friendlyName, UDN,
 * serialNumber, URLBase, as velneto.L.ReplayDevice parses them) and GET /http_replay_guide-get_snapshot with
 * the local guide as XML after an OK status line, and names itself in the Server header
 * ("... VelneTo/V3.2") so that velneto.F.DeviceType.detect() takes it for a VELNETO unit. Other paths
 * get 404. Connections are kept open for further requests unless the client asks to close.
 */
public class ReplayServer
{
	/**
	 * The UPnP manager that announces this server
	 */
	velneto.K.UpnpManager upnp;

	/**
	 * VelneTo's own device configuration (address and port)
	 */
	velneto.L.FakeReplayDevice config;

	/**
	 * The server's store section ("replayServer")
	 */
	velneto.M.StoreElement settings;

	/**
	 * Volatile because isRunning() reads it without the lock that start() and stop() hold.
	 */
	private volatile ServerSocket socket = null;
	private Thread acceptor = null;

	/**
	 * Creates the server without starting it; opens no socket.
	 */
	public ReplayServer(velneto.K.UpnpManager upnp, velneto.L.FakeReplayDevice config)
	{
		this.upnp = upnp;
		this.config = config;
	}

	/**
	 * True when the address is bound to a local network interface
	 */
	public static boolean isLocalAddress(String address)
	{
		try {
			// The match is on the exact text of getHostAddress(), so the address must be given in
			// that same literal form.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress addr : Collections.list(nif.getInetAddresses()))
					if (addr.getHostAddress().equals(address)) return true;
		} catch (SocketException e) {
			Log.error("Unable to list the network interfaces -- " + e.getMessage());
		}
		return false;
	}

	/**
	 * Loads the server settings from the "replayServer" section of the store
	 */
	public void setSettings(velneto.M.StoreElement section)
	{
		settings = section;
	}

	/**
	 * True while the server is running
	 */
	public boolean isRunning()
	{
		return socket != null;
	}

	/**
	 * Starts listening on the configured port. A port in use gives a BindException whose message
	 * holds "Address in use".
	 */
	public synchronized boolean start() throws IOException
	{
		if (socket != null) return true;
		ServerSocket s = new ServerSocket();
		try {
			// Must be set before bind to take effect; it lets a restart bind the port while old
			// connections are still closing.
			s.setReuseAddress(true);
			// With no assigned address the wildcard address is used, so the server listens on
			// every interface.
			s.bind(config.hasAssignedAddress() ? new InetSocketAddress(InetAddress.getByName(config.getAssignedAddress()), config.getServerPort())
					: new InetSocketAddress(config.getServerPort()));
		} catch (IOException e) {
			s.close();
			// String.valueOf keeps a null message from throwing here. The rewrap gives callers the
			// "Address in use" text, which they can match whatever wording the platform uses.
			if (e instanceof BindException && String.valueOf(e.getMessage()).contains("already in use"))
				throw new BindException("Address in use -- " + e.getMessage());
			throw e;
		}
		// Set only after a successful bind, so a failed start leaves isRunning() false.
		socket = s;
		acceptor = new Thread("VelneTo Server") {
			public void run()
			{
				accept(s);
			}
		};
		// A daemon thread, so the acceptor never keeps the JVM alive.
		acceptor.setDaemon(true);
		acceptor.start();
		Log.info("SERVER:: Listening on " + s.getLocalSocketAddress());
		return true;
	}

	private void accept(ServerSocket s)
	{
		// stop() closes the socket, which makes accept() throw and ends this loop; the closed
		// check below keeps that expected exception out of the error log.
		while (!s.isClosed()) {
			try {
				final Socket con = s.accept();
				Thread t = new Thread("VelneTo Server " + con.getRemoteSocketAddress()) {
					public void run()
					{
						serve(con);
					}
				};
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!s.isClosed()) Log.error("SERVER:: Accept failed -- " + e.getMessage());
			}
		}
	}

	/** Answers the requests of one connection. */
	private void serve(Socket con)
	{
		try {
			// An idle keep-alive connection is dropped after 30 seconds; the timeout arrives as an
			// IOException and the connection is closed in finally.
			con.setSoTimeout(30000);
			// ISO-8859-1 maps every byte to one char, so request lines never fail to decode.
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.ISO_8859_1));
			OutputStream out = con.getOutputStream();
			String request;
			while ((request = in.readLine()) != null) {
				// Blank lines between requests on a kept-alive connection are skipped.
				if (request.length() == 0) continue;
				// HTTP/1.1 requests default to keep-alive and others to close; a Connection header
				// below overrides either default.
				boolean keepAlive = request.endsWith("HTTP/1.1");
				String line;
				// Headers are read up to the blank line; only Connection is used.
				while ((line = in.readLine()) != null && line.length() > 0) {
					String l = line.toLowerCase();
					if (l.startsWith("connection:")) keepAlive = l.contains("keep-alive");
				}
				// For "GET /x?a=1 HTTP/1.1": path "/x", query "a=1".
				String[] parts = request.split(" ");
				String path = parts.length > 1 ? parts[1] : "";
				String query = path.indexOf('?') != -1 ? path.substring(path.indexOf('?') + 1) : "";
				if (path.indexOf('?') != -1) path = path.substring(0, path.indexOf('?'));
				byte[] body;
				String status;
				if (parts[0].equals("GET") && path.equals("/Device_Descr.xml")) {
					status = "200 OK";
					body = description().getBytes(StandardCharsets.UTF_8);
				} else if (parts[0].equals("GET") && path.equals("/http_replay_guide-get_snapshot")) {
					status = "200 OK";
					body = ("00000000\n" + snapshot(query)).getBytes(StandardCharsets.UTF_8);
				} else {
					status = "404 Not Found";
					body = new byte[0];
				}
				Log.info("SERVER:: " + request + " from " + con.getRemoteSocketAddress() + " -- " + status);
				// Content-Length is the body's byte count, not its char count, so a client on a
				// kept-alive connection knows where the response ends. The VelneTo part of the
				// Server header is what detect() looks for.
				out.write(("HTTP/1.1 " + status + "\r\nServer: " + System.getProperty("os.name") + " UPnP/1.0 VelneTo/"
						+ velneTo.VERSION + "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + body.length
						+ "\r\nConnection: " + (keepAlive ? "keep-alive" : "close") + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.write(body);
				out.flush();
				// The first request that asks to close ends the loop; the socket is closed in
				// finally.
				if (!keepAlive) break;
			}
		} catch (IOException e) {
			Log.info("SERVER:: Connection ended -- " + e.getMessage());
		} finally {
			try {
				con.close();
			} catch (IOException e) {
				Log.info("SERVER:: Close failed -- " + e.getMessage());
			}
		}
	}

	/** The local guide as XML (velneto.ReplayGuide.GuideFormats.snapshotXml) for the guide_file_name in the query. */
	String snapshot(String query)
	{
		// "0" is used when the query has no guide_file_name; if it appears more than once, the
		// last one wins. The value is not URL-decoded.
		String ident = "0";
		for (String kv : query.split("&"))
			if (kv.startsWith("guide_file_name=")) ident = kv.substring(16);
		try {
			return velneto.ReplayGuide.GuideFormats.snapshotXml(velneto.ReplayGuide.LocalGuideAccess.getGuide(), ident);
		} catch (Exception e) {
			Log.error("SERVER:: Unable to write the local guide -- " + e.getMessage());
			return "";
		}
	}

	/** The device description, in the form velneto.L.ReplayDevice reads from units. */
	String description()
	{
		// URLBase uses the current address, which can differ from the assigned bind address.
		return "<?xml version=\"1.0\"?>\r\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\r\n"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion>\r\n"
				+ "<URLBase>http://" + config.getCurrentAddress() + ":" + config.getServerPort() + "/</URLBase>\r\n"
				+ "<device>\r\n<friendlyName>" + config.getName() + "</friendlyName>\r\n"
				+ "<modelName>VelneTo</modelName>\r\n<modelNumber>" + velneTo.VERSION + "</modelNumber>\r\n"
				+ "<serialNumber>" + config.getSerialNumber() + "</serialNumber>\r\n"
				// ReplayDevice keeps the text between the first ':' and the last space
				+ "<UDN>uuid:" + config.getUdn() + " </UDN>\r\n</device>\r\n</root>\r\n";
	}

	/**
	 * Stops the server; true on success
	 */
	public synchronized boolean stop()
	{
		if (socket == null) return true;
		// The UPnP announcement is withdrawn before the socket closes.
		upnp.withdraw();
		try {
			// Closing makes the acceptor's blocked accept() throw, which ends its loop.
			socket.close();
			// the socket is only released once the thread blocked in accept has left it
			acceptor.join(5000);
		} catch (IOException e) {
			Log.error("SERVER:: Unable to close the server socket -- " + e.getMessage());
			return false;
		} catch (InterruptedException e) {
			// The interrupt flag is restored; the server is still marked stopped.
			Thread.currentThread().interrupt();
		}
		socket = null;
		return true;
	}
}
