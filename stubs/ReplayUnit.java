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
 *   - Guide and recordings: its list of Replay channels and shows is the text file --guide, read
 *     on each request and written back when a show is deleted or recorded. One record a line,
 *     fields separated by TABs ("#" lines are comments):
 *         version  CATEGORY  VARIANT                     guide format (1 3 = 4.3, 1 5 = 4.5, 2 0 = 5.0)
 *         channel  ID  CATEGORY-NAME  NAME  DESCRIPTION  a Replay channel
 *         show     ID  CHANNEL-ID  TV-CHANNEL  START-MS  MINUTES  TITLE  EPISODE
 *     Without a version line the format follows --version (5.x = 2 0, 4.x = 1 x). The files of
 *     show ID are Video/ID.mpg and Video/ID.evt (format 1) or Video/ID.ndx (format 2).
 *     http_replay_guide-get_snapshot answers with the guide in the layout velneto.ReplayGuide.GuideFormats
 *     describes, between the ATTACHED_FILE markers; its ident (guide_file_name) is the CRC-32 of
 *     that snapshot, and a request naming the current ident gets "guide_file_name=upToDate".
 *     delete_show removes a show, release_show and get_play_position answer for a listed show,
 *     get_record_slots offers the requested program as the one slot, record_show adds the
 *     recording as a show (on the Replay channel named after its title, category "Recordings"),
 *     ivs-IVSSendNotification prints the show it announces. Records as velneto.I.RecordRequest describes.
 *
 * Run:  java stubs/ReplayUnit.java --port 8081 --root DIR --name "Den" --clock-offset 0
 * Options (all optional): --port N (8081), --root DIR (./replayunit), --name NAME (ReplayTV),
 *   --serial S, --udn UUID, --version V (modelNumber), --url-base URL (default http://127.0.0.1:PORT/;
 *   a unit naming another address moves there), --clock-offset SECONDS (0), --window SECONDS (30),
 *   --capacity BYTES (capacity of each volume, 80000000000), --ssdp-port N (1900; 0 = no SSDP),
 *   --guide FILE (ROOT/guide.txt; need not exist).
 * It prints "ReplayUnit <name> ready on 127.0.0.1:<port>" once it answers.
 *
 * To add a request: put a handler into HANDLERS under the request's name (the path without "/" and
 * query); it gets the parsed Request and returns the answer body (null = empty body).
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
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
	static File guideFile = null;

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
			case "--guide": guideFile = new File(v); break;
			default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		if (serial == null) serial = "RTV5040" + String.format("%08d", port);
		if (udn == null) udn = String.format("00000000-0000-0000-0000-%012d", port);
		if (urlBase == null) urlBase = "http://127.0.0.1:" + port + "/";
		if (guideFile == null) guideFile = new File(root, "guide.txt");
		for (String vol : VOLUMES)
			new File(root, vol).mkdirs();

		addHandlers();
		addGuideHandlers();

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

	/** The guide file's records (version, channel and show lines split at TABs). */
	static class Guide
	{
		int category, variant;
		List<String[]> channels = new ArrayList<>();
		List<String[]> shows = new ArrayList<>();

		static Guide load() throws IOException
		{
			Guide g = new Guide();
			String[] v = version.split("\\.");
			g.category = Integer.parseInt(v[0]) >= 5 ? 2 : 1;
			g.variant = v.length > 1 ? Integer.parseInt(v[1]) : 0;
			if (!guideFile.exists())
				return g;
			for (String line : Files.readAllLines(guideFile.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split("\t", -1);
				if (f[0].equals("version")) {
					g.category = Integer.parseInt(f[1]);
					g.variant = Integer.parseInt(f[2]);
				} else if (f[0].equals("channel")) {
					g.channels.add(f);
				} else if (f[0].equals("show")) {
					g.shows.add(f);
				}
			}
			return g;
		}

		void save() throws IOException
		{
			List<String> lines = new ArrayList<>();
			lines.add("version\t" + category + "\t" + variant);
			for (String[] f : channels)
				lines.add(String.join("\t", f));
			for (String[] f : shows)
				lines.add(String.join("\t", f));
			Files.write(guideFile.toPath(), lines, StandardCharsets.UTF_8);
		}

		/** The guide in the snapshot layout of velneto.ReplayGuide.GuideFormats. */
		byte[] snapshot() throws IOException
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeShort(category);
			d.writeShort(variant);
			List<String> categories = new ArrayList<>();
			for (String[] c : channels)
				if (!categories.contains(c[2]))
					categories.add(c[2]);
			d.writeShort(categories.size());
			for (String c : categories)
				d.writeUTF(c);
			d.writeShort(channels.size());
			for (String[] c : channels) {
				d.writeInt(Integer.parseInt(c[1]));
				d.writeShort(categories.indexOf(c[2]));
				d.writeUTF(c[3]);
				d.writeUTF(c[4]);
			}
			d.writeInt(shows.size());
			for (String[] s : shows) {
				d.writeInt(Integer.parseInt(s[1]));
				d.writeInt(Integer.parseInt(s[2]));
				d.writeInt(Integer.parseInt(s[3]));
				d.writeLong(Long.parseLong(s[4]));
				d.writeInt(Integer.parseInt(s[5]));
				d.writeUTF(s[6]);
				d.writeUTF(s[7]);
				d.writeUTF(s[1] + ".mpg");
				d.writeUTF(s[1] + (category == 1 ? ".evt" : ".ndx"));
			}
			d.flush();
			return b.toByteArray();
		}

		/** The show line with the request's show_id and channel_id, or null. */
		String[] show(Request r)
		{
			for (String[] s : shows)
				if (Integer.parseInt(s[1]) == hex(r.param("show_id")) && Integer.parseInt(s[2]) == hex(r.param("channel_id")))
					return s;
			return null;
		}
	}

	static int hex(String v)
	{
		return v == null ? -1 : (int) Long.parseLong(v.startsWith("0x") ? v.substring(2) : v, 16);
	}

	static DataInputStream unhex(String v)
	{
		byte[] data = new byte[v.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(v.substring(2 * i, 2 * i + 2), 16);
		return new DataInputStream(new java.io.ByteArrayInputStream(data));
	}

	static String hexOf(byte[] data)
	{
		StringBuilder b = new StringBuilder();
		for (byte x : data)
			b.append(String.format("%02X", x & 0xff));
		return b.toString();
	}

	/** A NUL-padded text field of size bytes. */
	static String text(DataInputStream in, int size) throws IOException
	{
		byte[] t = new byte[size];
		in.readFully(t);
		int n = 0;
		while (n < size && t[n] != 0)
			n++;
		return new String(t, 0, n, StandardCharsets.ISO_8859_1);
	}

	static void text(DataOutputStream out, String s, int size) throws IOException
	{
		byte[] t = s.getBytes(StandardCharsets.ISO_8859_1);
		int n = Math.min(t.length, size - 1);
		out.write(t, 0, n);
		for (int i = n; i < size; i++)
			out.writeByte(0);
	}

	static void addGuideHandlers()
	{
		HANDLERS.put("http_replay_guide-get_snapshot", r -> {
			synchronized (Guide.class) {
				byte[] snap = Guide.load().snapshot();
				java.util.zip.CRC32 crc = new java.util.zip.CRC32();
				crc.update(snap);
				String ident = String.format("%08x", crc.getValue());
				if (ident.equals(r.param("guide_file_name")))
					return bytes(OK + "guide_file_name=upToDate\n");
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				b.write(bytes(OK + "guide_file_name=" + ident + "\nRemoteFileName=" + ident + "\nFileLength=" + snap.length
						+ "\n#####ATTACHED_FILE_START#####"));
				b.write(snap);
				b.write(bytes("#####ATTACHED_FILE_END#####"));
				return b.toByteArray();
			}
		});
		HANDLERS.put("http_replay_guide-delete_show", r -> {
			synchronized (Guide.class) {
				Guide g = Guide.load();
				String[] s = g.show(r);
				if (s == null)
					return bytes(FAILED);
				g.shows.remove(s);
				g.save();
				return bytes(OK);
			}
		});
		HANDLERS.put("http_replay_guide-release_show", r -> {
			synchronized (Guide.class) {
				String[] s = Guide.load().show(r);
				if (s == null)
					return bytes(FAILED);
				System.out.println("Released show " + s[1] + " " + s[6]);
				System.out.flush();
				return bytes(OK);
			}
		});
		HANDLERS.put("http_replay_guide-get_play_position", r -> {
			synchronized (Guide.class) {
				return bytes(Guide.load().show(r) == null ? FAILED : OK + "play_position=0x0\n");
			}
		});
		HANDLERS.put("http_replay_guide-get_record_slots", r -> {
			DataInputStream p = unhex(r.param("program"));
			int channel = p.readInt();
			long start = p.readLong();
			int minutes = p.readInt();
			String title = text(p, 128);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream slot = new DataOutputStream(b);
			slot.writeInt(channel);
			slot.writeLong(start);
			slot.writeInt(minutes);
			text(slot, title, 96);
			slot.flush();
			return bytes(OK + "n_slots=0x1\nslot_data=" + hexOf(b.toByteArray()) + "\n");
		});
		HANDLERS.put("http_replay_guide-record_show", r -> {
			DataInputStream q = unhex(r.param("record_request"));
			q.readInt();
			q.readInt();
			q.readInt();
			int tvChannel = q.readInt();
			long start = q.readLong();
			int minutes = q.readInt();
			String title = text(q, 44);
			synchronized (Guide.class) {
				Guide g = Guide.load();
				String[] channel = null;
				int channelId = 0, showId = 0;
				for (String[] c : g.channels) {
					channelId = Math.max(channelId, Integer.parseInt(c[1]));
					if (c[3].equals(title))
						channel = c;
				}
				if (channel == null) {
					channel = new String[] { "channel", "" + (channelId + 1), "Recordings", title, "Records " + title };
					g.channels.add(channel);
				}
				for (String[] s : g.shows)
					showId = Math.max(showId, Integer.parseInt(s[1]));
				g.shows.add(new String[] { "show", "" + (showId + 1), channel[1], "" + tvChannel, "" + start, "" + minutes, title, "" });
				g.save();
			}
			return bytes(OK + "record_result=0x0\n");
		});
		HANDLERS.put("ivs-IVSSendNotification", r -> {
			String data = r.param("data");
			if (data == null || !String.valueOf(data.length()).equals(r.param("size")))
				return bytes(FAILED);
			DataInputStream in = unhex(data);
			in.skipBytes(79);   // the notification header
			in.readInt();       // format number
			int id = in.readInt();
			in.readInt();       // channel id
			in.readLong();      // recording time
			int minutes = in.readInt();
			String title = text(in, 64);
			System.out.println("IVS show " + id + " \"" + title + "\" (" + minutes + " min) from " + r.param("isn"));
			System.out.flush();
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
				// For ssdp:all a UPnP device answers once for each of its device and service
				// types, and waits a random time up to the search's MX seconds first; this stub
				// sends only the one upnp:rootdevice answer, at once, whichever of the two targets
				// was searched.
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
