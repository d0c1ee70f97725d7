package velneto.TVGuide;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * The connection to the TV listings service, optionally through an HTTP proxy. The service's
 * base URL is the setting TV_GUIDE/LISTINGS_SERVICE_URL. Requests are plain HTTP GETs; answers
 * are UTF-8 text, one record a line, fields separated by TABs:
 * <ul>
 * <li>{@code lineup?provider=ID}: {@code station number name} per channel of the lineup</li>
 * <li>{@code shows?provider=ID&date=yyyy-MM-dd}: {@code station start minutes title episode
 * description} per show starting on that day, start as local {@code yyyy-MM-dd'T'HH:mm}</li>
 * <li>{@code providers?zip=ZIP}: {@code id name} per provider serving that zip/postal code</li>
 * </ul>
 */
public class ListingsConnection
{
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static ListingsConnection instance = null;

	/**
	 * Proxy host, or null for a direct connection.
	 */
	String proxyHost = null;
	int proxyPort = 0;

	/**
	 * The connection singleton, created on first use.
	 */
	public static synchronized ListingsConnection getInstance()
	{
		if (instance == null)
			instance = new ListingsConnection();

		return instance;
	}

	/**
	 * Sets the HTTP proxy; (null, 0) means a direct connection.
	 */
	public void setProxy(String host, int port)
	{
		proxyHost = host;
		proxyPort = port;
	}

	/**
	 * Downloads and parses one day of shows for one provider, appending them to its channels'
	 * pending lists. Shows of stations that are not in the lineup are skipped.
	 * @return the number of shows read, or a negative value on failure
	 * @throws GuideUpdateException to abort the whole update
	 */
	public int downloadShows(ListingsProvider provider, Date day) throws GuideUpdateException
	{
		// The date is formatted in the default time zone; a new SimpleDateFormat per call avoids
		// sharing one across threads.
		Vector lines = get("shows?provider=" + encode(provider.id) + "&date=" + new SimpleDateFormat("yyyy-MM-dd").format(day));

		// -1 leaves it to the caller whether a failed day aborts the update.
		if (lines == null)
			return -1;

		SimpleDateFormat startFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		int count = 0;

		try {
			for (int i = 0; i < lines.size(); i++) {
				// A limit of -1 keeps trailing empty fields. Fields 0 to 3 are required, and a
				// shorter line throws and is caught below.
				String[] f = ((String) lines.get(i)).split("\t", -1);
				GuideChannel chan = null;
				int station = Integer.parseInt(f[0]);

				// The first channel with the station takes the show. Later channels with the same
				// station get nothing here and are handled by prepareNewShows.
				for (int j = 0; provider.channels != null && j < provider.channels.length && chan == null; j++) {
					if (provider.channels[j].station == station)
						chan = provider.channels[j];
				}
				if (chan == null)
					continue;

				TVShow show = new TVShow(chan, startFormat.parse(f[1]), Integer.parseInt(f[2]), f[3],
				               f.length > 4 ? f[4] : "", f.length > 5 ? f[5] : "");
				// The list is created lazily, so null means no show was received.
				if (chan.pendingShows == null)
					chan.pendingShows = new Vector();
				chan.pendingShows.add(show);
				count++;
			}
		} catch (Exception e) {
			// One bad line rejects the whole day for this provider, but shows appended before it
			// stay in the pending lists.
			velneto.Logger.Log.error("TVGUIDE:: Bad show data from the listings service for provider " + provider + " -- " + e.getMessage());
			return -1;
		}

		return count;
	}

	/**
	 * Fetches the channel lineup of a provider.
	 * @return the lineup's channels, or null on failure
	 */
	GuideChannel[] fetchLineup(ListingsProvider provider)
	{
		Vector lines = get("lineup?provider=" + encode(provider.id));

		if (lines == null)
			return null;

		GuideChannel[] lineup = new GuideChannel[lines.size()];

		try {
			for (int i = 0; i < lineup.length; i++) {
				String[] f = ((String) lines.get(i)).split("\t", -1);
				// A line with fewer than three fields or a non-numeric number fails the whole
				// lineup.
				lineup[i] = new GuideChannel(provider, Integer.parseInt(f[0]), Integer.parseInt(f[1]), f[2]);
			}
		} catch (Exception e) {
			velneto.Logger.Log.error("TVGUIDE:: Bad lineup data from the listings service for provider " + provider + " -- " + e.getMessage());
			return null;
		}

		return lineup;
	}

	/**
	 * Fetches the providers (lineups) that serve a zip/postal code.
	 * @return the providers, with no lineups fetched yet and offset 0, or null on failure
	 */
	public ListingsProvider[] fetchProviders(String zip)
	{
		Vector lines = get("providers?zip=" + encode(zip));

		if (lines == null)
			return null;

		ListingsProvider[] found = new ListingsProvider[lines.size()];

		for (int i = 0; i < found.length; i++) {
			String[] f = ((String) lines.get(i)).split("\t", -1);
			// With only one field the id doubles as the name; the offset always starts at 0.
			found[i] = new ListingsProvider(f[0], f.length > 1 ? f[1] : f[0], 0);
		}
		return found;
	}

	static String encode(String s)
	{
		try {
			// If encoding throws, the text is sent unencoded.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * GETs a request relative to the service URL, through the proxy when one is set.
	 * @return the answer's non-empty lines, or null on failure (logged)
	 */
	Vector get(String request)
	{
		// Read on every request, so a changed setting applies to the next call.
		String base = TVGuideManager.getInstance().getSettings().getString("LISTINGS_SERVICE_URL");

		if (base.length() == 0) {
			velneto.Logger.Log.error("TVGUIDE:: No listings service is set (TV_GUIDE/LISTINGS_SERVICE_URL)");
			return null;
		}
		if (!base.endsWith("/"))
			base = base + "/";

		HttpURLConnection con = null;

		try {
			URL url = new URL(base + request);
			String host = proxyHost;

			// An empty host counts as no proxy, and a port of 0 or less means 80. NO_PROXY
			// bypasses the JVM's default proxy selection.
			if (host != null && host.length() > 0)
				con = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, proxyPort > 0 ? proxyPort : 80)));
			else
				con = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);

			// 30 s to connect and 60 s per read; a timeout throws and ends as null.
			con.setConnectTimeout(30000);
			con.setReadTimeout(60000);

			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				velneto.Logger.Log.error("TVGUIDE:: Listings request " + url + " failed -- HTTP " + con.getResponseCode());
				return null;
			}

			Vector lines = new Vector();
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			try {
				for (String line; (line = in.readLine()) != null; ) {
					// Empty lines are dropped, so a trailing newline gives no empty record.
					if (line.length() > 0)
						lines.add(line);
				}
			} finally {
				in.close();
			}
			return lines;
		} catch (Exception e) {
			velneto.Logger.Log.error("TVGUIDE:: Listings request " + request + " failed -- " + e);
			return null;
		} finally {
			// Runs on every path, including failures.
			if (con != null)
				con.disconnect();
		}
	}
}
