/*
 * Stand-in for a ReplayTV unit (a networked DVR) as VelneTo talks to it, for tests and trying the
 * program without the hardware. It listens on 127.0.0.1 only:
 *
 *   - HTTP (one request per connection, HTTP/1.0). Every answer carries "Server: ReplayTV", the
 *     header VelneTo uses to tell a ReplayTV unit. /Device_Descr.xml gives the unit's description
 *     (friendlyName, modelNumber, serialNumber, UDN, URLBase). The httpfs-* requests (volinfo, ls,
 *     fstat, mkdir, rm, mv, cp, create, readfile, writefile) work on the folder tree under --root,
 *     whose volumes are the folders Video, Photo and SnapshotDir. Their answer bodies start with a
 *     hex status line: "00000000" = OK, "80000001" = failed/not found.
 *   - The unit's clock is this computer's clock plus --clock-offset seconds. An httpfs request must
 *     carry the requester's idea of that clock in the header "Time: <seconds since 1970>"; one
 *     missing it or off by more than --window seconds gets an empty body, as a real unit refuses a
 *     request whose time is wrong. Requests on the SnapshotDir volume are answered whatever their
 *     time: VelneTo checks that volume first before it probes for the time offset.
 *   - SSDP: it joins the group 239.255.255.250:--ssdp-port on the loopback interface only, and
 *     answers each M-SEARCH for ssdp:all or upnp:rootdevice, from 127.0.0.1 to the searcher, with
 *     LOCATION http://127.0.0.1:<port>/Device_Descr.xml.
 *
 * Run:  java stubs/ReplayUnit.java --port 8081 --root DIR --name "Den" --clock-offset 0
 * Options (all optional): --port N (8081), --root DIR (./replayunit), --name NAME (ReplayTV),
 *   --serial S, --udn UUID, --version V (modelNumber), --url-base URL (default http://127.0.0.1:PORT/;
 *   a unit naming another address moves there), --clock-offset SECONDS (0), --window SECONDS (30),
 *   --capacity BYTES (capacity of each volume, 80000000000), --ssdp-port N (1900; 0 = no SSDP).
 * It prints "ReplayUnit <name> ready on 127.0.0.1:<port>" once it answers.
 *
 * To add a request: put a handler into HANDLERS under the request's name (the path without "/" and
 * query); it gets the parsed Request and returns the answer body (null = empty body).
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class ReplayUnit
{
	static final String OK = "00000000\n";
	static final String FAILED = "80000001\n";
	static final String[] VOLUMES = { "Video", "Photo", "SnapshotDir" };

	/** One request as it came in. */
	static class Request
	{
		String method;
		String name;                                 // path without "/" and query, e.g. "httpfs-ls"
		Map<String, String> params = new HashMap<>(); // query values, quotes removed, %XX decoded
		Map<String, String> headers = new HashMap<>(); // header names lower-cased
		byte[] body = new byte[0];

		String param(String key)
		{
			return params.get(key);
		}
	}

	interface Handler
	{
		/** The answer body, or null for an empty one. */
		byte[] answer(Request r) throws IOException;
	}

	static final Map<String, Handler> HANDLERS = new HashMap<>();

	// settings
	static int port = 8081;
	static File root = new File("replayunit");
	static String name = "ReplayTV";
	static String serial = null;
	static String udn = null;
	static String version = "5.0";
	static String urlBase = null;
	static long clockOffset = 0;
	static long window = 30;
	static long capacity = 80000000000L;
	static int ssdpPort = 1900;

	public static void main(String[] args) throws Exception
	{
		for (int i = 0; i + 1 < args.length; i += 2) {
			String v = args[i + 1];
			switch (args[i]) {
			case "--port": port = Integer.parseInt(v); break;
			case "--root": root = new File(v); break;
			case "--name": name = v; break;
			case "--serial": serial = v; break;
			case "--udn": udn = v; break;
			case "--version": version = v; break;
			case "--url-base": urlBase = v; break;
			case "--clock-offset": clockOffset = Long.parseLong(v); break;
			case "--window": window = Long.parseLong(v); break;
			case "--capacity": capacity = Long.parseLong(v); break;
			case "--ssdp-port": ssdpPort = Integer.parseInt(v); break;
			default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		if (serial == null) serial = "RTV5040" + String.format("%08d", port);
		if (udn == null) udn = String.format("00000000-0000-0000-0000-%012d", port);
		if (urlBase == null) urlBase = "http://127.0.0.1:" + port + "/";
		for (String vol : VOLUMES)
			new File(root, vol).mkdirs();

		addHandlers();

		ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		if (ssdpPort > 0) {
			InetAddress group = InetAddress.getByName("239.255.255.250");
			MulticastSocket ssdp = new MulticastSocket(null);
			ssdp.setReuseAddress(true);
			ssdp.bind(new InetSocketAddress(group, ssdpPort));
			ssdp.joinGroup(new InetSocketAddress(group, ssdpPort), NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1")));
			DatagramSocket answers = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
			Thread t = new Thread(() -> ssdp(ssdp, answers), "ssdp");
			t.setDaemon(true);
			t.start();
		}
		System.out.println("ReplayUnit " + name + " ready on 127.0.0.1:" + port);
		System.out.flush();
		while (true) {
			Socket s = server.accept();
			new Thread(() -> serve(s)).start();
		}
	}

	static void addHandlers()
	{
		HANDLERS.put("Device_Descr.xml", r -> bytes(description()));
		HANDLERS.put("httpfs-volinfo", r -> {
			File vol = file(r.param("name"));
			if (vol == null || !vol.isDirectory() || !vol.getParentFile().equals(root))
				return bytes(FAILED);
			return bytes(OK + "cap=" + capacity + "\ninuse=" + used(vol.toPath()) + "\n");
		});
		HANDLERS.put("httpfs-ls", r -> {
			File dir = file(r.param("name"));
			if (dir == null || !dir.isDirectory())
				return bytes(FAILED);
			StringBuilder b = new StringBuilder(OK);
			String[] names = dir.list();
			java.util.Arrays.sort(names);
			for (String n : names)
				b.append(n).append('\n');
			return bytes(b.toString());
		});
		HANDLERS.put("httpfs-fstat", r -> {
			File f = file(r.param("name"));
			if (f == null || !f.exists())
				return bytes(FAILED);
			return bytes(OK + "type=" + (f.isDirectory() ? "d" : "f") + "\nsize=" + (f.isDirectory() ? 0 : f.length())
					+ "\nctime=" + f.lastModified() + "\nperm=rw\n");
		});
		HANDLERS.put("httpfs-mkdir", r -> status(ok(file(r.param("name"))) && file(r.param("name")).mkdir()));
		HANDLERS.put("httpfs-create", r -> {
			File f = file(r.param("name"));
			return status(ok(f) && f.getParentFile().isDirectory() && f.createNewFile());
		});
		HANDLERS.put("httpfs-rm", r -> {
			File f = file(r.param("name"));
			if (!ok(f) || !f.exists())
				return status(false);
			try (Stream<Path> all = Files.walk(f.toPath())) {
				all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
			return status(!f.exists());
		});
		HANDLERS.put("httpfs-mv", r -> {
			File from = file(r.param("old")), to = file(r.param("new"));
			return status(ok(from) && ok(to) && from.exists() && !to.exists() && from.renameTo(to));
		});
		HANDLERS.put("httpfs-cp", r -> {
			File from = file(r.param("src")), to = file(r.param("dest"));
			if (!ok(from) || !ok(to) || !from.isFile())
				return status(false);
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return status(true);
		});
		HANDLERS.put("httpfs-readfile", r -> {
			File f = file(r.param("name"));
			if (!ok(f) || !f.isFile())
				return bytes(FAILED);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.write(bytes(OK));
			b.write(Files.readAllBytes(f.toPath()));
			return b.toByteArray();
		});
		HANDLERS.put("httpfs-writefile", r -> {
			File f = file(r.param("name"));
			if (!ok(f) || !f.isFile())
				return bytes(FAILED);
			Files.write(f.toPath(), r.body);
			return bytes(OK);
		});
	}

	static String description()
	{
		return "<?xml version=\"1.0\"?>\n<root>\n<URLBase>" + urlBase + "</URLBase>\n<device>\n"
				+ "<friendlyName>" + name + "</friendlyName>\n"
				+ "<modelNumber>" + version + "</modelNumber>\n"
				+ "<serialNumber>" + serial + "</serialNumber>\n"
				+ "<UDN>uuid:" + udn + " </UDN>\n</device>\n</root>\n";
	}

	/** The unit's own clock, seconds since 1970. */
	static long now()
	{
		return System.currentTimeMillis() / 1000 + clockOffset;
	}

	/** Whether the request's carried time is close enough to the unit's clock. */
	static boolean timeOk(Request r)
	{
		String t = r.headers.get("time");
		if (t == null)
			return false;
		try {
			return Math.abs(Long.parseLong(t.trim()) - now()) <= window;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Whether the request names the SnapshotDir volume or a path in it. */
	static boolean snapshotDir(Request r)
	{
		for (String v : r.params.values())
			if (v.equals("/SnapshotDir") || v.startsWith("/SnapshotDir/"))
				return true;
		return false;
	}

	static void serve(Socket s)
	{
		try (Socket sock = s) {
			InputStream in = new BufferedInputStream(sock.getInputStream());
			Request r = read(in);
			if (r == null)
				return;
			Handler h = HANDLERS.get(r.name);
			byte[] body;
			String status = "200 OK";
			if (h == null) {
				status = "404 Not Found";
				body = new byte[0];
			} else if (r.name.startsWith("httpfs-") && !snapshotDir(r) && !timeOk(r)) {
				body = new byte[0];
			} else {
				body = h.answer(r);
				if (body == null)
					body = new byte[0];
			}
			OutputStream out = sock.getOutputStream();
			out.write(bytes("HTTP/1.0 " + status + "\r\nServer: ReplayTV\r\nContent-Length: " + body.length
					+ "\r\nContent-Type: " + (r.name.endsWith(".xml") ? "text/xml" : "application/octet-stream")
					+ "\r\n\r\n"));
			out.write(body);
			out.flush();
		} catch (Exception e) {
			System.err.println("ReplayUnit: " + e);
		}
	}

	static Request read(InputStream in) throws IOException
	{
		String line = line(in);
		if (line == null || line.isEmpty())
			return null;
		Request r = new Request();
		String[] parts = line.split(" ");
		r.method = parts[0];
		String target = parts.length > 1 ? parts[1] : "/";
		int q = target.indexOf('?');
		r.name = (q == -1 ? target : target.substring(0, q)).substring(1);
		if (q != -1) {
			for (String kv : target.substring(q + 1).split("&")) {
				int eq = kv.indexOf('=');
				if (eq == -1)
					continue;
				String v = kv.substring(eq + 1);
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
					v = v.substring(1, v.length() - 1);
				r.params.put(kv.substring(0, eq), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		while ((line = line(in)) != null && !line.isEmpty()) {
			int c = line.indexOf(':');
			if (c != -1)
				r.headers.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
		}
		String len = r.headers.get("content-length");
		if (len != null)
			r.body = in.readNBytes(Integer.parseInt(len));
		return r;
	}

	static String line(InputStream in) throws IOException
	{
		StringBuilder b = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			b.append((char) c);
		if (c == -1 && b.length() == 0)
			return null;
		if (b.length() > 0 && b.charAt(b.length() - 1) == '\r')
			b.setLength(b.length() - 1);
		return b.toString();
	}

	/** The file a unit path ("/Video/a.mpg") names under --root, or null outside a volume. */
	static File file(String path)
	{
		if (path == null)
			return null;
		String[] parts = path.split("/");
		if (parts.length < 2 || !parts[0].isEmpty() || !java.util.Arrays.asList(VOLUMES).contains(parts[1]))
			return null;
		for (String p : parts)
			if (p.equals(".."))
				return null;
		return new File(root, path.substring(1));
	}

	/** A path inside a volume, not the volume itself. */
	static boolean ok(File f)
	{
		return f != null && !f.getParentFile().equals(root);
	}

	static long used(Path dir) throws IOException
	{
		try (Stream<Path> all = Files.walk(dir)) {
			return all.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
		}
	}

	static byte[] status(boolean ok)
	{
		return bytes(ok ? OK : FAILED);
	}

	static byte[] bytes(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Answers each M-SEARCH datagram for the root device with the unit's description location. */
	static void ssdp(MulticastSocket sock, DatagramSocket answers)
	{
		byte[] buf = new byte[2048];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				sock.receive(p);
				String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1);
				if (!msg.startsWith("M-SEARCH") || !msg.matches("(?is).*\\nST:\\s*(ssdp:all|upnp:rootdevice)\\s*\\r?\\n.*"))
					continue;
				String reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
						+ "LOCATION: http://127.0.0.1:" + port + "/Device_Descr.xml\r\n"
						+ "SERVER: ReplayTV\r\nST: upnp:rootdevice\r\n"
						+ "USN: uuid:" + udn + "::upnp:rootdevice\r\n\r\n";
				byte[] data = bytes(reply);
				answers.send(new DatagramPacket(data, data.length, p.getSocketAddress()));
			} catch (IOException e) {
				System.err.println("ReplayUnit ssdp: " + e);
			}
		}
	}
}
