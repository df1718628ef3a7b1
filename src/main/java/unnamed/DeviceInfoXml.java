/*
 * Builds a small XML registration message describing the device's push channel from two
 * registration IDs. The constructor stores both IDs, and toXml serializes the chosen one into a
 * deviceInfo element that holds pushType and regId children, returning the text or null.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class DeviceInfoXml {
    private String gcmRegId = null;
    private String sppRegId = null;

    public DeviceInfoXml(String gcmRegId, String sppRegId) {
        this.gcmRegId = gcmRegId;
        this.sppRegId = sppRegId;
    }

    /**
     * Returns null when both IDs are null or empty, or when serialization throws; the exception is
     * only printed.
     */
    public String toXml() {
        XmlSerializer serializer;
        String ret = null;
        try {
            if (!TextUtils.isEmpty(this.gcmRegId)
                    || !TextUtils.isEmpty(this.sppRegId)) {
                serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                serializer.setOutput(writer);
                serializer.startDocument("UTF-8", Boolean.valueOf(true));
                serializer.startTag("", "deviceInfo");
                serializer.startTag("", "pushType");
                // A non-empty sppRegId wins for both elements, so gcm "g1" with spp "" yields
                // pushType gcm and regId g1, while any non-empty spp ID yields pushType spp with
                // that ID.
                if (TextUtils.isEmpty(this.sppRegId)) {
                    serializer.text("gcm");
                } else {
                    serializer.text("spp");
                }
                serializer.endTag("", "pushType");
                serializer.startTag("", "regId");
                if (TextUtils.isEmpty(this.sppRegId)) {
                    serializer.text(this.gcmRegId);
                } else {
                    serializer.text(this.sppRegId);
                }
                serializer.endTag("", "regId");
                serializer.endTag("", "deviceInfo");
                serializer.endDocument();
                ret = writer.toString();
            } else {
                FotaLog.logger.debug("No push ID to register");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
