/*
 * Writes a Bundle as XML through the serializer field, which has to be set before either method is
 * called.
 */
package unnamed;

import android.os.Bundle;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class BundleXmlWriter extends ObjectSink {
    final RequestSender document;
    XmlSerializer serializer;

    BundleXmlWriter(RequestSender document) {
        super(document);
        this.document = document;
    }

    @Override
    public void writeBundle(Bundle bundle) throws IOException {
        for (String s : bundle.keySet()) {
            // Each key becomes an element with that name and an empty namespace, and its value is
            // written between the open and close tags.
            serializer.startTag("", s);
            write(bundle.get(s));
            serializer.endTag("", s);
        }
    }

    @Override
    public void writeString(String s) throws IOException {
        serializer.text(s);
    }
}
