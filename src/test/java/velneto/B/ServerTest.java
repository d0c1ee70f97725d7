/*
 * Starts the program in a temporary directory and checks its server over HTTP. The test checks
 * that the device description is served on the configured port and that the Server header is
 * recognised as the VELNETO type. It then checks that stopping closes the port and that a start
 * fails while another socket holds the port, logging a hint. Finally, a later start must serve
 * again.
 */
package velneto.B;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import velneto.Install;
import velneto.velneTo;

/** The VelneTo server: it listens on its port, describes itself as units do, stops and starts. */
public class ServerTest
{
	@Test
	public void listensDescribesItselfStopsAndStartsAgain() throws Exception
	{
		File dir = Files.createTempDirectory("server").toFile();
		velneTo v = Install.startHere(dir);
		File log = new File(dir, "VelneTo.log");
		// Waits for this log line so the requests below do not race the server's start.
		Install.waitFor(log, "VelneTo Server Started");
		int port = v.getConfig().getServerPort();

		HttpURLConnection con = get(port);
		String xml = read(con.getInputStream());
		assertTrue(xml, xml.contains("<friendlyName>VelneTo</friendlyName>"));
		assertTrue(xml, xml.contains("<serialNumber>" + v.getConfig().getSerialNumber() + "</serialNumber>"));
		assertTrue(xml, xml.contains("<URLBase>http://127.0.0.1:" + port + "/</URLBase>"));
		// The Server header alone must be enough for type detection to report VELNETO.
		assertEquals("VELNETO", velneto.F.DeviceType.detect(con.getHeaderField("Server")).getName());

		assertTrue(v.stopServer());
		try {
			new Socket("127.0.0.1", port).close();
			fail("still listening after stop");
		} catch (IOException expected) {
		}

		// a port taken by another program: start fails with the hint
		try (ServerSocket other = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
			assertFalse(v.startServer());
		}
		assertTrue(Install.read(log).contains("This may be because a web server is using that port"));

		assertTrue(v.startServer());
		assertTrue(read(get(port).getInputStream()).contains("<URLBase>"));
	}

	private static HttpURLConnection get(int port) throws IOException
	{
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/Device_Descr.xml").openConnection();
		// a new connection each time: a kept-alive one would outlive the stop
		con.setRequestProperty("Connection", "close");
		return con;
	}

	private static String read(InputStream in) throws IOException
	{
		// Closes the stream once it has been read, ending the connection after its one response.
		try (InputStream i = in) {
			return new String(i.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
