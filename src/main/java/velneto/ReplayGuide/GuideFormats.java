package velneto.ReplayGuide;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Guide format registry and readers: builds guides from a DVR snapshot or from a peer's XML
 * guide, and gives the format helpers for a category/variant pair.
 * <p>
 * Format numbers: category/variant as in velneto.F.MediaType (category 1 = ReplayTV 4.x guide, 2 =
 * ReplayTV 5.0 guide; variant = firmware minor version), numbered 100 * category + variant, so
 * 4.3 (103) &lt; 4.5 (105) &lt; 5.0 (200).
 * <p>
 * Snapshot layout (what a unit sends between the ATTACHED_FILE markers of its get_snapshot
 * answer), big-endian as DataOutputStream writes it; UTF = writeUTF (u16 byte count + modified
 * UTF-8):
 * <pre>
 *   u16 category          guide format (1 or 2)
 *   u16 variant           firmware minor version (3, 5, 0)
 *   u16 categories        then per category: UTF name
 *   u16 channels          then per channel:
 *         i32 channel id      (the channel's creation stamp, sent back as channel_id)
 *         u16 category        index into the categories above
 *         UTF name
 *         UTF description
 *   i32 shows             then per show:
 *         i32 show id
 *         i32 channel id      one of the channels above
 *         i32 TV channel      listings station id the show is recorded from, 0 when unknown
 *         i64 start           ms since 1970
 *         i32 length          minutes
 *         UTF title
 *         UTF episode
 *         UTF data file       name in /Video
 *         UTF index file      name in /Video, "" when the show has none
 * </pre>
 * and nothing after it.
 * <p>
 * XML guide (a VelneTo server's get_snapshot answer, see snapshotXml): a VELNETO document
 * element holding REPLAY_GUIDE (attributes IDENT, GUIDE_CATEGORY, GUIDE_VARIANT), holding
 * CATEGORY elements (NAME), holding CHANNEL elements (ID, NAME, DESCRIPTION), holding SHOW
 * elements (ID, TV_CHANNEL, START, MINUTES, TITLE, EPISODE, FILE, INDEX) with the same meanings.
 */
public class GuideFormats
{
	/**
	 * Parses a binary guide snapshot; null on a bad or unsupported header or content.
	 */
	public static DvrGuide readSnapshot(DataInputStream in)
	{
		try {
			int category = in.readUnsignedShort();
			int variant = in.readUnsignedShort();
			// Only categories 1 and 2 are accepted; any variant is taken as it is.
			if (category != 1 && category != 2)
				return null;
			DvrGuide guide = new DvrGuide(category, variant);
			int count = in.readUnsignedShort();
			// Indexed by the channel records' u16 category.
			DvrGuide.Category[] categories = new DvrGuide.Category[count];
			for (int i = 0; i < count; i++)
				categories[i] = guide.addCategory(in.readUTF());
			count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				int id = in.readInt();
				int cat = in.readUnsignedShort();
				// Arguments evaluate left to right, so the name is read before the description,
				// matching the layout.
				ReplayChannel channel = new ReplayChannel(id, in.readUTF(), in.readUTF());
				// An out-of-range index rejects the whole snapshot.
				if (cat >= categories.length)
					return null;
				guide.addChannel(categories[cat], channel);
			}
			// A signed i32; a negative count reads no shows.
			count = in.readInt();
			for (int i = 0; i < count; i++) {
				int id = in.readInt();
				ReplayChannel channel = guide.channel(in.readInt());
				// Read left to right in layout order: TV channel, start, length, title, episode,
				// data file, index file. The whole record is read before the channel check.
				DvrShow show = new DvrShow(id, channel, in.readInt(), in.readLong(), in.readInt(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF());
				if (channel == null)
					return null;
				guide.addShow(show);
			}
			// Any trailing byte rejects the snapshot.
			if (in.read() != -1)
				return null;
			return guide;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Builds a guide (ident and version included) from a peer's REPLAY_GUIDE element; null when
	 * the element is null or invalid.
	 */
	public static DvrGuide readXmlGuide(Element replayGuide)
	{
		if (replayGuide == null)
			return null;
		try {
			// A missing attribute comes back as "" from the DOM. parseInt rejects it, so the
			// result is null.
			DvrGuide guide = new DvrGuide(Integer.parseInt(replayGuide.getAttribute("GUIDE_CATEGORY")), Integer.parseInt(replayGuide.getAttribute("GUIDE_VARIANT")));
			guide.setIdent(replayGuide.getAttribute("IDENT"));
			// Only direct children named CATEGORY count; text nodes and other elements are
			// skipped.
			for (Node c = replayGuide.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (!c.getNodeName().equals("CATEGORY"))
					continue;
				DvrGuide.Category category = guide.addCategory(((Element)c).getAttribute("NAME"));
				for (Node h = c.getFirstChild(); h != null; h = h.getNextSibling()) {
					if (!h.getNodeName().equals("CHANNEL"))
						continue;
					Element ch = (Element)h;
					ReplayChannel channel = new ReplayChannel(Integer.parseInt(ch.getAttribute("ID")), ch.getAttribute("NAME"), ch.getAttribute("DESCRIPTION"));
					guide.addChannel(category, channel);
					for (Node s = h.getFirstChild(); s != null; s = s.getNextSibling()) {
						if (!s.getNodeName().equals("SHOW"))
							continue;
						Element e = (Element)s;
						// Any missing or non-numeric ID, TV_CHANNEL, START or MINUTES makes the
						// whole guide null.
						guide.addShow(new DvrShow(Integer.parseInt(e.getAttribute("ID")), channel, Integer.parseInt(e.getAttribute("TV_CHANNEL")),
								Long.parseLong(e.getAttribute("START")), Integer.parseInt(e.getAttribute("MINUTES")), e.getAttribute("TITLE"),
								e.getAttribute("EPISODE"), e.getAttribute("FILE"), e.getAttribute("INDEX")));
					}
				}
			}
			return guide;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The answer (after the status line) of VelneTo's server to get_snapshot: the local guide as
	 * the XML guide {@link #readXmlGuide(Element)} reads, or "guide_file_name=upToDate" when ident is the guide's
	 * current ident. The ident is the CRC-32 (8 hex digits) of the document written without it.
	 */
	public static String snapshotXml(LocalGuide local, String ident) throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("VELNETO");
		doc.appendChild(root);
		Element guide = doc.createElement("REPLAY_GUIDE");
		root.appendChild(guide);
		// IDENT is empty while hashing, so the CRC covers the document with an empty IDENT. Anyone
		// checking it must blank IDENT first.
		guide.setAttribute("IDENT", "");
		guide.setAttribute("GUIDE_CATEGORY", String.valueOf(velneto.F.MediaType.getCurrentCategory()));
		guide.setAttribute("GUIDE_VARIANT", String.valueOf(velneto.F.MediaType.getCurrentVariant()));
		// A null local guide gives an empty REPLAY_GUIDE.
		for (int i = 0; local != null && i < local.getCategoryCount(); i++) {
			CategoryI cat = local.getCategoryAt(i);
			Element ce = doc.createElement("CATEGORY");
			ce.setAttribute("NAME", cat.getName());
			guide.appendChild(ce);
			for (int j = 0; j < cat.getChannelCount(); j++) {
				LocalChannel ch = (LocalChannel)cat.getChannelAt(j);
				Element he = doc.createElement("CHANNEL");
				he.setAttribute("ID", String.valueOf(ch.getID()));
				he.setAttribute("NAME", ch.getName());
				he.setAttribute("DESCRIPTION", ch.getDescription());
				ce.appendChild(he);
				for (int k = 0; k < ch.getShowCount(); k++) {
					LocalShow show = (LocalShow)ch.getShowAt(k);
					Element se = doc.createElement("SHOW");
					se.setAttribute("ID", String.valueOf(show.id));
					// Local shows have no station, so 0 (unknown) is written.
					se.setAttribute("TV_CHANNEL", "0");
					se.setAttribute("START", String.valueOf(show.recordedTime()));
					se.setAttribute("MINUTES", String.valueOf(show.minutes()));
					se.setAttribute("TITLE", show.title);
					se.setAttribute("EPISODE", show.episode);
					se.setAttribute("FILE", show.getDataFile());
					se.setAttribute("INDEX", show.getIndexFile());
					he.appendChild(se);
				}
			}
		}
		CRC32 crc = new CRC32();
		// The CRC is taken over the serialized text, so any change in the transformer's output
		// changes the ident.
		crc.update(write(doc).getBytes(StandardCharsets.UTF_8));
		// Zero-padded lower-case hex; a CRC of 0xABCD gives "0000abcd".
		String current = String.format("%08x", crc.getValue());
		// A null ident never matches, so the full document is sent.
		if (current.equals(ident))
			return "guide_file_name=upToDate\n";
		// Set after hashing, so the document sent carries the CRC of itself written with an empty
		// IDENT.
		guide.setAttribute("IDENT", current);
		return write(doc);
	}

	private static String write(Document doc) throws Exception
	{
		Transformer out = TransformerFactory.newInstance().newTransformer();
		// Declares UTF-8, the same encoding used for the hashed bytes.
		out.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter text = new StringWriter();
		out.transform(new DOMSource(doc), new StreamResult(text));
		return text.toString();
	}

	/**
	 * Whether the show has a separately sized metadata/index file.
	 */
	public static boolean hasIndexFile(RecordedShow show)
	{
		// For a DvrShow, an empty index name counts as none.
		return show.getIndexFile() != null;
	}

	/**
	 * Format number of the category/variant pair.
	 */
	public static int formatNumber(int category, int variant)
	{
		// For example, 1/3 gives 103 and 2/0 gives 200. The variant must stay below 100, or
		// numbers collide (1/100 equals 2/0).
		return 100 * category + variant;
	}

	/**
	 * Guide object for the category/variant pair: an empty guide of that format.
	 */
	public static DvrGuide newGuide(int category, int variant)
	{
		// The ident starts as "".
		return new DvrGuide(category, variant);
	}

	/**
	 * Format detail for the category/variant pair.
	 */
	public static GuideFormatDetail formatDetail(int category, int variant)
	{
		return new GuideFormatDetail(category, variant);
	}

	/**
	 * Format spec (show record writer) for the category/variant pair.
	 */
	public static GuideFormatSpec formatSpec(int category, int variant)
	{
		return new GuideFormatSpec(formatNumber(category, variant));
	}
}
