/*
 * Parses an XML string with a SAX parser and sends its events to the handler passed in. All the
 * work happens in the constructor. Any failure is logged and swallowed, so the caller cannot tell
 * a partial parse from a complete one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public class XmlParser {
	public XmlParser(DefaultHandler handler, String strXml) {

		InputStream strXmlIn = null;
		SAXParserFactory factory = null;
		SAXParser saxParser = null;

		try {
			factory = SAXParserFactory.newInstance();
			// keep the parser from loading external entities
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception featureEx) {
				// the parser does not offer these features and keeps its defaults
			}
			saxParser = factory.newSAXParser();
			factory.setValidating(false);

			// The text is encoded with the platform default charset; a null string throws here and
			// is only logged.
			strXmlIn = new ByteArrayInputStream(strXml.toString().getBytes(Charset.defaultCharset()));
			saxParser.parse(strXmlIn, handler);
		} catch (Exception ex) {
			FotaLog.logger.printLine(ex.toString());
		} finally {
			// Closing runs on failure too, and the stream is null only when an error came before
			// it was created.
			if (strXmlIn != null) {
				try {
					strXmlIn.close();
				} catch (IOException e) {
					FotaLog.logger.printLine(e.toString());
				}
			}
		}
	}
}
