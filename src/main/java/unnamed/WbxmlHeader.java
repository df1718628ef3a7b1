/*
 * Plain holder of the parsed header values; it holds no logic.
 */
package unnamed;

/**
 * The WBXML document header that the core WbxmlReader.parseNode reads; data is the string table.
 */
public class WbxmlHeader {
    public int version;
    public int publicId;
    public int charset;
    public String data;
}
