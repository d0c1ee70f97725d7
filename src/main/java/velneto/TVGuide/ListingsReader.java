/*
 * Streams the listings XML with StAX into local lists: each channel element becomes a GuideChannel
 * with no provider, and its show elements are collected until the channel's end tag closes it.
 * Only after the whole file parses are the channels and update time swapped into the guide under
 * its lock, so a failure partway leaves the guide untouched.
 */
package velneto.TVGuide;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads the TV listings file (DVA_TV.xml, as ListingsWriter writes it) into a guide.
 */
public class ListingsReader
{
	private static final ListingsReader instance = new ListingsReader();

	/**
	 * The reader instance.
	 */
	public static ListingsReader getInstance()
	{
		return instance;
	}

	/**
	 * Loads the listings file into the guide: its channels, their shows (unlinked) and the
	 * last-update time. A file that cannot be read is logged and leaves the guide as it was.
	 */
	public void read(ListingsGuide guide, File file)
	{
		Vector channels = new Vector();
		Date lastUpdated = null;

		try {
			InputStream in = new FileInputStream(file);
			try {
				XMLInputFactory f = XMLInputFactory.newInstance();
				// With DTD support off, the parser does not process a DTD in the file.
				f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
				XMLStreamReader r = f.createXMLStreamReader(in);
				GuideChannel chan = null;
				Vector shows = null;

				while (r.hasNext()) {
					int ev = r.next();

					if (ev == XMLStreamConstants.START_ELEMENT) {
						String tag = r.getLocalName();

						if (tag.equals("tvlistings")) {
							// The attribute holds epoch milliseconds; without it the guide keeps
							// its earlier time.
							String at = r.getAttributeValue(null, "lastUpdated");
							if (at != null)
								lastUpdated = new Date(Long.parseLong(at));
						} else if (tag.equals("channel")) {
							chan = new GuideChannel(null, Integer.parseInt(r.getAttributeValue(null, "station")),
							             Integer.parseInt(r.getAttributeValue(null, "number")),
							             r.getAttributeValue(null, "name"));
							// Boolean.parseBoolean returns false for a missing attribute, so the
							// channel is then shown.
							chan.excluded = Boolean.parseBoolean(r.getAttributeValue(null, "excluded"));
							shows = new Vector();
						} else if (tag.equals("show")) {
							shows.add(new TVShow(chan, new Date(Long.parseLong(r.getAttributeValue(null, "start"))),
							                Integer.parseInt(r.getAttributeValue(null, "minutes")),
							                r.getAttributeValue(null, "title"), r.getAttributeValue(null, "episode"),
							                r.getAttributeValue(null, "description")));
						}
					} else if (ev == XMLStreamConstants.END_ELEMENT && r.getLocalName().equals("channel")) {
						// Shows keep file order and get no previous/next links, unlike
						// installShows.
						chan.shows = new TVShow[shows.size()];
						shows.copyInto(chan.shows);
						channels.add(chan);
					}
				}
				r.close();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			velneto.Logger.Log.error("TVGUIDE:: Unable to read the TV listings from " + file + " -- " + e.getMessage());
			if (velneto.velneTo.isDebug())
				e.printStackTrace();
			return;
		}

		// Locking the guide matches its synchronized accessors, so readers never see a
		// half-replaced channel list.
		synchronized (guide) {
			guide.channels = channels;
			if (lastUpdated != null)
				guide.lastUpdated = lastUpdated;
			// Cached day grids were built from the old channels, so they must be dropped.
			guide.grids.clear();
		}
	}
}
