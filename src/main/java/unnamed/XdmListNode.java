/*
 * Skips a whole Sync element, its tag included, with every nested element and string, and reports
 * only whether the buffer held it.
 */
package unnamed;

/**
 * Sync (42). The DM client keeps no data stores, so the element is skipped whole.
 */
public class XdmListNode {

    /** Returns 0, or 2 when the buffer ends inside the element. */
    public int parse(WbxmlReader reader) {
        return reader.checkHeader();
    }
}
