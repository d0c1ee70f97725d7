/*
 * Starts a daemon with the web server set to start on a free port and to serve a temporary web
 * root, waits for its start line in the log, then fetches the rendered index page and a plain file
 * from that root.
 */
package velneto.WebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import velneto.Install;

/** The web server of a --daemon start: index.vm rendered through Velocity, files of its web root. */
public class WebServerTest
{
	@Test
	public void servesRenderedPageAndWebRootFiles() throws Exception
	{
		File dir = Files.createTempDirectory("web").toFile();
		File root = new File(dir, "www");
		root.mkdir();
		Files.write(new File(root, "hello.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		int port = Install.freePort();
		velneto.M.PersistentStore store = Install.localStore(dir);
		// Set before the daemon starts, which reads them from the store.
		store.getSection("webServer").setBoolean("autoStart", true);
		store.getSection("webServer").setInt("port", port);
		store.getSection("webServer").setString("root", root.getPath());
		try {
			Install.daemon(store, "--noupnp");
			// Requests are sent only after this log line, so the server is listening.
			Install.waitFor(new File(dir, "VelneTo.log"), "Web Server started");
			// index.vm is not in the web root: Velocity finds it in Templates/Standard
			String page = get("http://127.0.0.1:" + port + "/");
			assertTrue(page, page.contains("<h1>VelneTo V3.2</h1>") && page.contains("Units"));
			assertEquals("hello", get("http://127.0.0.1:" + port + "/hello.txt"));
		} finally {
			// In finally, so the daemon stops even when an assert fails.
			Install.stopAll();
		}
	}

	private static String get(String url) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
		// Any status other than 200 fails the test with the URL as the message.
		assertEquals(url, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
