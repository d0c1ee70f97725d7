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

import velneto.M.B;

/**
 * Test support: runs the packaged program (target/VelneTo.jar, laid out by mvn package) in its
 * own process, and makes stores to start it from.
 */
public class Install
{
	/** The install directory (VelneTo.jar, lib/, Templates/). */
	public static File dir()
	{
		return new File(System.getProperty("velneto.install", "target"));
	}

	/** A store in dir where the licence was agreed, as after the user agreed. */
	public static B agreedStore(File dir) throws IOException
	{
		B store = new B(new File(dir, "VelneTo.xml"));
		store.ď();
		store.ā("main_ui").ā("agreedToEula", true);
		return store;
	}

	/** A free port on this machine. */
	public static int freePort() throws IOException
	{
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts java -jar VelneTo.jar with args; its output goes to out. */
	public static Process start(File out, String... args) throws IOException
	{
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-jar", new File(dir(), "VelneTo.jar").getAbsolutePath()));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
	}

	/** Runs the program to its end (at most a minute) and returns its exit code. */
	public static int run(File out, String... args) throws Exception
	{
		Process p = start(out, args);
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("VelneTo did not end: " + read(out));
		}
		return p.exitValue();
	}

	/** Waits (at most 30 s) until file holds text; returns the file's text. */
	public static String waitFor(File file, String text) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			if (file.exists() && read(file).contains(text)) return read(file);
			Thread.sleep(100);
		}
		throw new AssertionError("no \"" + text + "\" in " + file + ": " + (file.exists() ? read(file) : "(missing)"));
	}

	public static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Starts the stand-in stubs/NAME.java with args (java of this JVM); waits until it is ready. */
	public static Process standIn(File out, String name, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/" + name + ".java"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		waitFor(out, " ready on ");
		return p;
	}

	/** The program started in this JVM as main starts it (--daemon --noupnp) from the install
	 * directory, with an agreed store in dir whose server is on 127.0.0.1 at a free port. */
	public static velneTo startHere(File dir) throws IOException
	{
		// the program finds its install directory (Templates) by VelneTo.jar on the class path
		System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparator
				+ new File(dir(), "VelneTo.jar").getAbsolutePath());
		B store = agreedStore(dir);
		store.ā("replayServer").Ă("ipAddress", "127.0.0.1");
		store.ā("replayServer").ā("port", freePort());
		store.ă();
		velneTo v = new velneTo();
		v.parseArgs(new String[] { "--daemon", "--noupnp", "--store", store.Ĉ().getPath() });
		v.initLogger();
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
		B store = agreedStore(dir);
		store.ā("replayServer").Ă("ipAddress", "127.0.0.1");
		store.ā("replayServer").ā("port", freePort());
		new File(dir, "import").mkdirs();
		store.ā("PATHS").Ć("IMPORT").Ć("0").Ă("DIR", new File(dir, "import").getAbsolutePath());
		store.ă();
		List<String> all = new ArrayList<String>(Arrays.asList("--log2file", "--store", store.Ĉ().getPath()));
		all.addAll(Arrays.asList(args));
		velneTo v = new velneTo();
		v.parseArgs(all.toArray(new String[0]));
		v.initLogger();
		v.showSplash();
		if (!v.startup()) throw new AssertionError("VelneTo did not start: " + read(new File(dir, "VelneTo.log")));
		for (int i = 0; i < 300 && !velneto.ReplayUI.dvaMainFrame.getRootFrame().isShowing(); i++)
			Thread.sleep(100);
		return v;
	}

	/** The network sockets process p holds: "tcp", "tcp6", "udp" or "udp6" and the local address (hex,
	 * as in /proc/net). Unix sockets (the JDK keeps one of its own) are left out. Linux only. */
	public static List<String> sockets(Process p) throws IOException
	{
		List<String> inodes = new ArrayList<String>();
		File[] fds = new File("/proc/" + p.pid() + "/fd").listFiles();
		for (File fd : fds == null ? new File[0] : fds) {
			try {
				String link = Files.readSymbolicLink(fd.toPath()).toString();
				if (link.startsWith("socket:[")) inodes.add(link.substring(8, link.length() - 1));
			} catch (IOException closedMeanwhile) {
			}
		}
		List<String> found = new ArrayList<String>();
		for (String proto : new String[] { "tcp", "tcp6", "udp", "udp6" }) {
			List<String> lines = Files.readAllLines(new File("/proc/" + p.pid() + "/net/" + proto).toPath());
			for (String line : lines.subList(1, lines.size())) {
				String[] f = line.trim().split("\\s+");
				if (inodes.remove(f[9])) found.add(proto + " " + f[1]);
			}
		}
		return found;
	}
}
