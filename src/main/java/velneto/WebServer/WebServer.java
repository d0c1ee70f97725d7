package velneto.WebServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.RuntimeSingleton;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import velneto.velneTo;

/**
 * The built-in web server (singleton). It listens at its own port on the address assigned to
 * VelneTo (replayServer/ipAddress), or on every interface when none is, and serves its web root:
 * static files as they are, and ".vm" files as Velocity templates (found in the web root, then in
 * the install directory's Templates/Standard), given $version and $units (the known units,
 * velneto.L.ReplayDevice). "/" and any path ending in "/" mean its index.vm. Templates are rendered only
 * after velneTo.initVelocity() ran; until then such requests get 503.
 * Settings, in the store section "webServer": port (int, 8080), root (the web root; empty means
 * the install directory's Templates/Standard) and autoStart (boolean, false).
 */
public class WebServer
{
	/**
	 * Created on first use under the class lock in getInstance.
	 */
	private static WebServer instance = null;

	private HttpServer server = null;

	/** The web server instance. */
	public static synchronized WebServer getInstance()
	{
		if (instance == null)
			instance = new WebServer();
		return instance;
	}

	private velneto.M.StoreElement settings()
	{
		return velneTo.getVelneTo().getPersistentStore().getSection("webServer");
	}

	/** True when the web server is set to start automatically. */
	public boolean isAutoStart()
	{
		return settings().getBoolean("autoStart", false);
	}

	/** Starts the web server; a failure is logged. */
	public synchronized void start()
	{
		// A start while the server is already running does nothing.
		if (server != null) return;

		int port = settings().getInt("port", 8080);
		String ip = velneTo.getVelneTo().getConfig().getAssignedAddress();
		try {
			// A null or empty assigned address binds the wildcard address, so every interface is
			// served.
			InetSocketAddress address = (ip == null || ip.length() == 0) ? new InetSocketAddress(port) : new InetSocketAddress(ip, port);
			// A backlog of 0 leaves the queue length to the system default.
			server = HttpServer.create(address, 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException
				{
					serve(exchange);
				}
			});
			server.start();
			velneto.Logger.Log.notice("VelneTo Web Server started on port " + port);
		} catch (IOException e) {
			// Cleared so that a later start() can try again.
			server = null;
			velneto.Logger.Log.error("VelneTo cannot start its web server on port " + port + " -- " + e.getMessage());
		}
	}

	/** The web root directory. */
	public String getWebRoot()
	{
		String root = settings().getString("root", "");
		if (root.length() != 0) return root;
		return velneTo.getVelneTo().getInstallDir() + File.separatorChar + "Templates" + File.separatorChar + "Standard";
	}

	private void serve(HttpExchange exchange) throws IOException
	{
		String name = exchange.getRequestURI().getPath();
		// "/" becomes "/index.vm" and "/tv/" becomes "/tv/index.vm".
		if (name.endsWith("/")) name = name + "index.vm";
		// The leading "/" is dropped so the name is relative to the template path and the web
		// root.
		name = name.substring(1);

		int status = 200;
		String type = "text/html; charset=UTF-8";
		byte[] body;
		if (name.endsWith(".vm")) {
			// Without an initialized Velocity runtime no template can load, so the answer is 503
			// rather than an error.
			if (!RuntimeSingleton.isInitialized()) {
				status = 503;
				body = "VelneTo is starting, try again shortly".getBytes("UTF-8");
			} else {
				try {
					VelocityContext context = new VelocityContext();
					context.put("version", velneTo.VERSION);
					// The unit list is copied from the enumeration on every request.
					context.put("units", Collections.list(velneto.L.ReplayDevice.getDeviceEnumeration()));
					StringWriter page = new StringWriter();
					Velocity.getTemplate(name).merge(context, page);
					body = page.toString().getBytes("UTF-8");
				} catch (ResourceNotFoundException e) {
					status = 404;
					body = ("Not found: /" + name).getBytes("UTF-8");
				} catch (Exception e) {
					velneto.Logger.Log.error("Web Server: cannot render /" + name + " -- " + e.getMessage());
					status = 500;
					body = ("Cannot render /" + name).getBytes("UTF-8");
				}
			}
		} else {
			File root = new File(getWebRoot()).getCanonicalFile();
			// Both paths are canonical so ".." segments and links resolve before the check below.
			File file = new File(root, name).getCanonicalFile();
			// The file must lie under the root; the added separator stops "/web/rootX/a" from
			// passing for root "/web/root". Anything else, directories included, gets 404.
			if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
				body = Files.readAllBytes(file.toPath());
				type = URLConnection.guessContentTypeFromName(file.getName());
				// Names with no known extension are sent as plain bytes.
				if (type == null) type = "application/octet-stream";
			} else {
				status = 404;
				body = ("Not found: /" + name).getBytes("UTF-8");
			}
		}

		exchange.getResponseHeaders().set("Content-Type", type);
		// The body is complete, so its exact length is sent and the headers must already hold the
		// type.
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
