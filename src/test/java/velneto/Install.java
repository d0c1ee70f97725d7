package velneto;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import velneto.M.PersistentStore;
import velneto.M.StoreElement;

/**
 * Test support: runs the packaged program (target/VelneTo.jar, laid out by mvn package) in its
 * own process, and makes stores to start it from.
 */
public class Install
{
	/** The install directory (VelneTo.jar, lib/, Templates/). */
	public static File dir()
	{
		// The velneto.install system property overrides the default of target, which is taken
		// relative to the working directory.
		return new File(System.getProperty("velneto.install", "target"));
	}

	/** A store in dir where the licence was agreed, as after the user agreed. */
	public static PersistentStore agreedStore(File dir) throws IOException
	{
		PersistentStore store = new PersistentStore(new File(dir, "VelneTo.xml"));
		store.load();
		// Set after load, so an existing VelneTo.xml in dir keeps its other settings but always
		// comes back agreed.
		store.getSection("main_ui").setBoolean("agreedToEula", true);
		return store;
	}

	/** agreedStore with VelneTo's server on 127.0.0.1 at a free port (not yet written). */
	public static PersistentStore localStore(File dir) throws IOException
	{
		PersistentStore store = agreedStore(dir);
		store.getSection("replayServer").setString("ipAddress", "127.0.0.1");
		store.getSection("replayServer").setInt("port", freePort());
		return store;
	}

	/** Forgets the unit at 127.0.0.1 once its background refresh has ended: a refresh still running
	 * would open it again, and the next unit opened there would be this one. */
	public static void forgetUnit() throws InterruptedException
	{
		// Polls at most 100 × 100 ms = 10 s. With no cached unit (dev null) it removes at once,
		// and it removes even when the wait ran out.
		velneto.L.ReplayDevice dev = velneto.L.ReplayDevice.getCached("127.0.0.1");
		for (int i = 0; i < 100 && dev != null && !dev.isInfoFetched(); i++)
			Thread.sleep(100);
		velneto.L.ReplayDevice.removeDevice("127.0.0.1");
	}

	/** A free port on this machine. */
	public static int freePort() throws IOException
	{
		// Port 0 lets the system pick an unused port. The socket is closed on return, so the
		// number is only known to have been free at that moment.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts java -jar VelneTo.jar with args; its output goes to out. */
	public static Process start(File out, String... args) throws IOException
	{
		// Runs the java of this JVM, not whichever java is on PATH.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-jar", new File(dir(), "VelneTo.jar").getAbsolutePath()));
		cmd.addAll(Arrays.asList(args));
		// Standard error is merged into out. The file is overwritten on each start.
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
	}

	/** Writes store and starts java -jar VelneTo.jar --daemon args --store (output in out.txt beside
	 * the store); returns once VelneTo.log says the start is complete. Stopped by stopAll. */
	public static Process daemon(PersistentStore store, String... args) throws Exception
	{
		// Saved first because the new process reads the store from disk through --store.
		store.save();
		File dir = store.getFile().getParentFile();
		List<String> all = new ArrayList<String>(Arrays.asList("--daemon"));
		all.addAll(Arrays.asList(args));
		// For daemon(store, "--noupnp") this gives: --daemon --noupnp --store <path>.
		all.addAll(Arrays.asList("--store", store.getFile().getPath()));
		Process p = start(new File(dir, "out.txt"), all.toArray(new String[0]));
		// Recorded before waiting, so stopAll still ends the process when waitFor throws.
		started.add(p);
		// The log is looked for beside the store. Fails after 30 s without the line.
		waitFor(new File(dir, "VelneTo.log"), "Initial Startup successful");
		return p;
	}

	/** Processes started here and not yet stopped. */
	private static final List<Process> started = new ArrayList<Process>();

	/** Ends every process started by daemon, standIn, unit or listingsService, and waits for each. */
	public static void stopAll() throws InterruptedException
	{
		// Each process gets 30 s after destroy before it is killed, so the worst case is 30 s per
		// process.
		for (Process p : started) {
			p.destroy();
			if (!p.waitFor(30, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
		}
		// Cleared so a later stopAll does not wait again on processes already ended.
		started.clear();
	}

	/** Runs the program to its end (at most a minute) and returns its exit code. */
	public static int run(File out, String... args) throws Exception
	{
		Process p = start(out, args);
		// On timeout the process is killed and the test fails with what it printed.
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("VelneTo did not end: " + read(out));
		}
		return p.exitValue();
	}

	/** Waits (at most 30 s) until file holds text; returns the file's text. */
	public static String waitFor(File file, String text) throws Exception
	{
		// Polls every 100 ms, so a match may be seen up to 100 ms after it is written.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// Reads the file again, so the text returned may hold more than the match.
			if (file.exists() && read(file).contains(text)) return read(file);
			Thread.sleep(100);
		}
		// A missing file is reported as (missing), so read does not throw here.
		throw new AssertionError("no \"" + text + "\" in " + file + ": " + (file.exists() ? read(file) : "(missing)"));
	}

	public static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Starts the stand-in stubs/NAME.java with args (java of this JVM); waits until it listens on
	 * 127.0.0.1. Stopped by stopAll. */
	public static Process standIn(File out, String name, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/" + name + ".java"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		started.add(p);
		waitFor(out, " on 127.0.0.1:");
		return p;
	}

	/** Starts the stand-in unit stubs/ReplayUnit.java on port serving root, with its options args
	 * (no SSDP unless args give --ssdp-port 1900); its output goes to out. */
	public static Process unit(File out, int port, File root, String... args) throws Exception
	{
		// The caller's args come after these defaults, so any --ssdp-port in args is the last one
		// given.
		List<String> all = new ArrayList<String>(Arrays.asList("--port", "" + port, "--root", root.getPath(), "--ssdp-port", "0"));
		all.addAll(Arrays.asList(args));
		return standIn(out, "ReplayUnit", all.toArray(new String[0]));
	}

	/** Starts the stand-in listings service stubs/ListingsService.java on port serving data (written
	 * to dir/listings.txt); its output goes to dir/service.txt. */
	public static Process listingsService(File dir, int port, String data) throws Exception
	{
		File file = new File(dir, "listings.txt");
		// Overwrites any listings.txt already in dir.
		Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
		return standIn(new File(dir, "service.txt"), "ListingsService", "--port", "" + port, "--data", file.getPath());
	}

	/** Starts the listings service (in the store's directory) with provider P1 "Test Cable" of zip 12345,
	 * its channels 2 KAAA (101) and 4 KBBB (102) and these show lines; the store's TV_GUIDE takes the
	 * listings from there for today and 1 more day. Returns TV_GUIDE. */
	public static StoreElement listings(PersistentStore store, String shows) throws Exception
	{
		int port = freePort();
		// Tab-separated lines. Provider line: zip, id, name. Channel line: provider, id, number,
		// call sign, e.g. 101 is channel 2 KAAA.
		listingsService(store.getFile().getParentFile(), port, "provider\t12345\tP1\tTest Cable\n"
				+ "channel\tP1\t101\t2\tKAAA\nchannel\tP1\t102\t4\tKBBB\n" + shows);
		StoreElement settings = store.getSection("TV_GUIDE");
		settings.setString("LISTINGS_SERVICE_URL", "http://127.0.0.1:" + port + "/");
		// 1 means today and one more day.
		settings.setInt("KEEP_NEW_DAYS", 1);
		StoreElement source = settings.getChild("DEFAULT_LISTING_SOURCE");
		source.setString("ZIP_CODE", "12345");
		// A count of 1 goes with the single child PROVIDER_0 set below.
		source.setInt("PROVIDER_COUNT", 1);
		source.getChild("PROVIDER_0").setString("ID", "P1");
		source.getChild("PROVIDER_0").setString("NAME", "Test Cable");
		return settings;
	}

	/** GreenMail taking SMTP on 127.0.0.1 at a free port, set in the store as where e-mail to
	 * viewer@localhost goes. */
	public static GreenMail mail(PersistentStore store) throws IOException
	{
		// The store is changed here but not saved; the caller saves it, as daemon does.
		GreenMail smtp = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		store.getSection("EMAIL").setString("SMTP_HOST", "127.0.0.1");
		store.getSection("EMAIL").setInt("SMTP_PORT", smtp.getSmtp().getPort());
		store.getSection("EMAIL").setString("TO_ADDRESS", "viewer@localhost");
		return smtp;
	}

	/** The program started in this JVM as main starts it (--daemon --noupnp) from the install
	 * directory, with an agreed store in dir whose server is on 127.0.0.1 at a free port. */
	public static velneTo startHere(File dir) throws IOException
	{
		// the program finds its install directory (Templates) by VelneTo.jar on the class path
		System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparator
				+ new File(dir(), "VelneTo.jar").getAbsolutePath());
		PersistentStore store = localStore(dir);
		// Saved before startup, which reads the store from --store.
		store.save();
		velneTo v = new velneTo();
		// --noupnp keeps UPnP sockets out of this JVM.
		v.parseArgs(new String[] { "--daemon", "--noupnp", "--store", store.getFile().getPath() });
		v.initLogger();
		// The log is in dir, beside the store.
		if (!v.startup()) throw new AssertionError("VelneTo did not start: " + read(new File(dir, "VelneTo.log")));
		return v;
	}

	/** The program started in this JVM with its window, as main starts it (--log2file and args) from the
	 * install directory, with an agreed store in dir whose server is on 127.0.0.1 at a free port and whose
	 * storage path is dir/import; returns once the main window shows. Needs a display (xvfb-run). */
	public static velneTo startWindowHere(File dir, String... args) throws Exception
	{
		System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparator
				+ new File(dir(), "VelneTo.jar").getAbsolutePath());
		PersistentStore store = localStore(dir);
		// The import directory is created before its path is stored as PATHS/IMPORT/0.
		new File(dir, "import").mkdirs();
		store.getSection("PATHS").getChild("IMPORT").getChild("0").setString("DIR", new File(dir, "import").getAbsolutePath());
		store.save();
		List<String> all = new ArrayList<String>(Arrays.asList("--log2file", "--store", store.getFile().getPath()));
		all.addAll(Arrays.asList(args));
		velneTo v = new velneTo();
		v.parseArgs(all.toArray(new String[0]));
		v.initLogger();
		v.showSplash();
		if (!v.startup()) throw new AssertionError("VelneTo did not start: " + read(new File(dir, "VelneTo.log")));
		// At most 300 × 100 ms = 30 s. Returns even if the window has not shown by then.
		for (int i = 0; i < 300 && !velneto.ReplayUI.dvaMainFrame.getRootFrame().isShowing(); i++)
			Thread.sleep(100);
		return v;
	}

	/** The network sockets process p holds: "tcp", "tcp6", "udp" or "udp6" and the local address (hex,
	 * as in /proc/net). Unix sockets (the JDK keeps one of its own) are left out. Linux only. */
	public static List<String> sockets(Process p) throws IOException
	{
		List<String> inodes = new ArrayList<String>();
		// listFiles gives null when the directory cannot be read; that case counts as no
		// descriptors.
		File[] fds = new File("/proc/" + p.pid() + "/fd").listFiles();
		for (File fd : fds == null ? new File[0] : fds) {
			try {
				String link = Files.readSymbolicLink(fd.toPath()).toString();
				// A socket link reads socket:[INODE], and substring(8, length - 1) keeps INODE,
				// e.g. socket:[4711] gives 4711.
				if (link.startsWith("socket:[")) inodes.add(link.substring(8, link.length() - 1));
			} catch (IOException closedMeanwhile) {
			}
		}
		List<String> found = new ArrayList<String>();
		for (String proto : new String[] { "tcp", "tcp6", "udp", "udp6" }) {
			List<String> lines = Files.readAllLines(new File("/proc/" + p.pid() + "/net/" + proto).toPath());
			// Skips the header row. In each row, field 1 is the local address and field 9 the
			// inode.
			for (String line : lines.subList(1, lines.size())) {
				String[] f = line.trim().split("\\s+");
				// remove rather than contains, so each inode is matched at most once across all
				// four tables.
				if (inodes.remove(f[9])) found.add(proto + " " + f[1]);
			}
		}
		return found;
	}
}
