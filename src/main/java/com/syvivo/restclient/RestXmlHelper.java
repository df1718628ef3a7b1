/*
 * Writes result XML for the active diagmon function and reads the code and message out of an error
 * response body. buildResultXml looks up the active function key once and, in device mode 1,
 * writes that function's processing id, result code and getFotaErr value under a result root.
 * parseErrorResponse clears and then refills two static fields, so getFotaErrorCode returns a
 * value shared by every instance that reflects only the latest parse.
 */
package com.syvivo.restclient;

import android.util.Xml;

import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import unnamed.FotaLog;

public class RestXmlHelper {
    /**
     * Static, so parses running on different instances overwrite one another.
     */
    private static String fotaErrorCode;
    private static String errorMessage;
    
    static {
        fotaErrorCode = null;
        errorMessage = null;
    }
    
    /**
     * Mode 1 gives a standalone UTF-8 document whose result root holds processingId, resultCode
     * and clientStatus, in that order. Any other mode writes nothing, so the empty writer yields
     * an empty string. Null comes back only when something throws.
     */
    public String buildResultXml(final int deviceMode) {
        String xml = null;
        try {
            final String diagMonKey = XDBDiagMon.getActiveFunction();
            final XmlSerializer serializer = Xml.newSerializer();
            final StringWriter writer = new StringWriter();
            switch (deviceMode) {
                case 1: {
                    serializer.setOutput(writer);
                    serializer.startDocument("UTF-8", true);
                    serializer.startTag("", "result");
                    serializer.startTag("", "processingId");
                    final String processingId = XDBDiagMonFunction.getProcessingID(diagMonKey);
                    serializer.text(processingId);
                    serializer.endTag("", "processingId");
                    final String resultCode = XDBDiagMonFunction.getResultCode(diagMonKey);
                    serializer.startTag("", "resultCode");
                    serializer.text(resultCode);
                    serializer.endTag("", "resultCode");
                    final String clientStatus = XDBDiagMonFunction.getFotaErr(diagMonKey);
                    serializer.startTag("", "clientStatus");
                    serializer.text(clientStatus);
                    serializer.endTag("", "clientStatus");
                    serializer.endTag("", "result");
                    serializer.endDocument();
                    break;
                }
                default: {
                    FotaLog.logger.verbose("DeviceMode none");
                    break;
                }
            }
            // In mode 1, endDocument has already flushed the serializer, so the writer holds the
            // complete document.
            xml = writer.toString();
        }
        catch (Exception e) {
            FotaLog.logger.exception(e);
        }
        return xml;
    }
    
    /**
     * The code element's text of the last parsed error body; null when it had none.
     */
    public static String getFotaErrorCode() {
        return RestXmlHelper.fotaErrorCode;
    }
    
    /**
     * Code must be the first element in its parent and message must follow code; whitespace between
     * the elements is skipped. A body that isn't XML leaves both null.
     */
    public void parseErrorResponse(final InputStream inputStream) throws XmlPullParserException {
        // Reset first, so a failed or code-less parse never keeps values from an earlier response.
        RestXmlHelper.fotaErrorCode = null;
        RestXmlHelper.errorMessage = null;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName gives local names, so prefixed code or message elements
            // still match.
            factory.setNamespaceAware(true);
            final XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(inputStream, "utf-8");
            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                switch (eventType) {
                    // Example: for <error><code>E1</code><message>Bad</message></error>, the error
                    // start tag lands here. nextTag reaches code, next reads E1, two nextTag calls
                    // reach message, and next reads Bad. All remaining events are end tags, so no
                    // further start tag is handled.
                    case XmlPullParser.START_TAG: {
                        // Moves to the tag right after this start tag, which must be the code
                        // element.
                        xpp.nextTag();
                        // If the first child is something else, both reads are skipped. A code
                        // element nested deeper is still found once the loop reaches its own
                        // parent's start tag.
                        if (xpp.getName().equals("code")) {
                            xpp.next();
                            RestXmlHelper.fotaErrorCode = xpp.getText();
                            if (RestXmlHelper.fotaErrorCode != null) {
                                FotaLog.logger.printLine("szFotaErrorCode = " + RestXmlHelper.fotaErrorCode);
                            }
                            // Two tags: code's end tag, then message's start tag.
                            xpp.nextTag();
                            xpp.nextTag();
                            // When the following element isn't message, the code value is kept and
                            // errorMessage stays null.
                            if (xpp.getName().equals("message")) {
                                xpp.next();
                                RestXmlHelper.errorMessage = xpp.getText();
                                if (RestXmlHelper.errorMessage == null) {
                                    break;
                                }
                                FotaLog.logger.printLine("szErrorMessage = " + RestXmlHelper.errorMessage);
                                break;
                            }
                            break;
                        }
                        break;
                    }
                }
            }
        }
        catch (IOException e) {
            // IO errors become unchecked.
            throw new RuntimeException(e);
        }
        catch (XmlPullParserException e) {
            // Non-XML input, or a sequence nextTag rejects such as text before code, ends the
            // parse here; any values already read stay set.
            FotaLog.logger.exception(e);
        }
    }
}
