package velneto.D;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML helper.
 */
public class XmlUtil
{
	/** Parses the stream into a DOM document; a parse error is reported as an IOException. */
	public static Document parse(InputStream in) throws IOException
	{
		try {
			return newBuilder().parse(in);
		} catch (SAXException e) {
			// The parse error is kept as the cause.
			throw new IOException("invalid XML -- " + e.getMessage(), e);
		}
	}

	/** A DOM builder with secure processing that reports parse errors only through its exceptions. */
	public static DocumentBuilder newBuilder()
	{
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Secure processing makes the parser apply its limits on entity expansion and other
			// resource use.
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// Entity references stay as nodes instead of being replaced by their text.
			f.setExpandEntityReferences(false);
			DocumentBuilder builder = f.newDocumentBuilder();
			// reports parse errors only through the exception, not on System.err
			builder.setErrorHandler(new DefaultHandler());
			return builder;
		} catch (ParserConfigurationException e) {
			// Unchecked, since the configuration is fixed and a failure means no usable parser.
			throw new IllegalStateException("no XML parser -- " + e.getMessage(), e);
		}
	}
}
