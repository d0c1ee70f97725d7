package velneto.TVGuide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes a guide's channels and shows to the TV listings file (DVA_TV.xml):
 * {@code <tvlistings lastUpdated="ms">} holding {@code <channel station number name excluded>}
 * elements, each holding {@code <show start="ms" minutes title episode description/>} elements.
 * The file is written beside and then moved over the old one.
 */
public class ListingsWriter
{
	private static final ListingsWriter instance = new ListingsWriter();

	/**
	 * The writer instance.
	 */
	public static ListingsWriter getInstance()
	{
		return instance;
	}

	/**
	 * Writes the guide to the listings file; a failure is logged.
	 */
	public void write(ListingsGuide guide, File file)
	{
		// The guide is written to a sibling file ending in .tmp and moved over the target only
		// after a complete write, so a failure leaves the old listings file intact.
		File tmp = new File(file.getPath() + ".tmp");

		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
				w.writeStartDocument("UTF-8", "1.0");
				w.writeCharacters("\n");
				w.writeStartElement("tvlistings");
				if (guide.getLastUpdated() != null)
					w.writeAttribute("lastUpdated", String.valueOf(guide.getLastUpdated().getTime()));
				w.writeCharacters("\n");

				// Holding the guide's monitor keeps the channel count and the indexed channel
				// reads consistent with other code that locks the guide.
				synchronized (guide) {
					for (int i = 0; i < guide.getChannelCount(); i++) {
						GuideChannel chan = guide.getChannel(i);
						w.writeStartElement("channel");
						w.writeAttribute("station", String.valueOf(chan.station));
						w.writeAttribute("number", String.valueOf(chan.getNumber()));
						w.writeAttribute("name", chan.name);
						w.writeAttribute("excluded", String.valueOf(chan.excluded));
						w.writeCharacters("\n");

						TVShow[] shows = chan.getShows();
						for (int k = 0; k < shows.length; k++) {
							w.writeEmptyElement("show");
							w.writeAttribute("start", String.valueOf(shows[k].start.getTime()));
							w.writeAttribute("minutes", String.valueOf(shows[k].minutes));
							w.writeAttribute("title", shows[k].title);
							w.writeAttribute("episode", shows[k].episode);
							w.writeAttribute("description", shows[k].description);
							w.writeCharacters("\n");
						}
						w.writeEndElement();
						w.writeCharacters("\n");
					}
				}

				w.writeEndElement();
				w.writeEndDocument();
				// XMLStreamWriter.close does not close the underlying stream, hence the separate
				// close in finally.
				w.close();
			} finally {
				out.close();
			}
			// Reached only after both closes succeed; an exception skips the move and leaves the
			// .tmp file behind.
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			velneto.Logger.Log.error("TVGUIDE:: Unable to write the TV listings to " + file + " -- " + e.getMessage());
			if (velneto.velneTo.isDebug())
				e.printStackTrace();
		}
	}
}
