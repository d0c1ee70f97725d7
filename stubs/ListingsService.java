/*
 * Stand-in for the TV listings service that VelneTo downloads its TV listings from (velneto.TVGuide.ListingsConnection):
 * it answers that class's plain HTTP GET requests from a data file instead of real listings.
 *
 *   java stubs/ListingsService.java --port P --data FILE
 *
 * Listens on 127.0.0.1:P. The data file holds TAB-separated lines ('#' starts a comment):
 *   provider  ZIP  ID  NAME
 *   channel   ID  STATION  NUMBER  NAME
 *   show      ID  STATION  START(yyyy-MM-ddTHH:mm)  MINUTES  TITLE  EPISODE  DESCRIPTION
 * Requests (answers are UTF-8 text, one TAB-separated record a line; an unknown provider gives 404):
 *   /providers?zip=ZIP               ID NAME
 *   /lineup?provider=ID              STATION NUMBER NAME
 *   /shows?provider=ID&date=DATE     STATION START MINUTES TITLE EPISODE DESCRIPTION (shows starting that day)
 * Each request is printed to standard output.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListingsService
{
	static List<String[]> records = new ArrayList<>();

	public static void main(String[] args) throws Exception
	{
		int port = 0;
		String data = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--data")) data = args[i + 1];
		}
		if (port == 0 || data == null) {
			System.err.println("usage: java stubs/ListingsService.java --port P --data FILE");
			System.exit(2);
		}
		for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
			if (line.length() > 0 && !line.startsWith("#")) records.add(line.split("\t", -1));
		}

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ListingsService::answer);
		server.start();
		System.out.println("ListingsService listening on 127.0.0.1:" + port);
	}

	static void answer(HttpExchange ex) throws java.io.IOException
	{
		System.out.println("GET " + ex.getRequestURI());
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String path = ex.getRequestURI().getPath();
		String what = path.substring(path.lastIndexOf('/') + 1);
		String provider = q.get("provider");
		StringBuilder out = new StringBuilder();
		boolean known = false;

		for (String[] r : records) {
			if (what.equals("providers") && r[0].equals("provider") && r[1].equals(q.get("zip")))
				out.append(r[2]).append('\t').append(r[3]).append('\n');
			if (r[0].equals("provider") && r[2].equals(provider))
				known = true;
			if (what.equals("lineup") && r[0].equals("channel") && r[1].equals(provider))
				out.append(String.join("\t", List.of(r).subList(2, r.length))).append('\n');
			if (what.equals("shows") && r[0].equals("show") && r[1].equals(provider) && r[3].startsWith(q.get("date") + "T"))
				out.append(String.join("\t", List.of(r).subList(2, r.length))).append('\n');
		}

		int status = what.equals("providers") || known ? 200 : 404;
		byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
