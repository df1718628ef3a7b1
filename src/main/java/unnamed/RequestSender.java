package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the task's Bundle as an XML document, each key an element.
 */
public class RequestSender extends BundleHolder {

    public RequestSender(BundleProvider task) {
        super(task);
    }

    public String toXml() throws IOException {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        BundleXmlWriter xmlWriter = new BundleXmlWriter(this);
        xmlWriter.serializer = serializer;
        serializer.startDocument("UTF-8", true);
        xmlWriter.write(getBundle());
        serializer.endDocument();
        return writer.toString();
    }
}
