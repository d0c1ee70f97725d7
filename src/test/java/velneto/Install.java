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
}
