/*
 * Parses one SyncML element from a WbxmlReader into size, cred, meta, flags and an extension
 * chain, then writes itself out through encodeReplace. parse reads one token at a time and hands
 * each child to a reader method or a child parser. It stops at the end token, on the first nonzero
 * error, or on an unknown token.
 */
package unnamed;

import com.syvivo.eng.core.LinkedNode;

import java.io.IOException;

public class SyncMLNode extends SyncMlCommandWriter {
    public int size;
    public ManifestEntry meta;
    public WbxmlNodeParser cred;
    public int flags;
    
    public LinkedNode extension = null;

    /**
     * Reads child elements until token 1, then writes the node with encodeReplace and returns 0; a
     * result of 8 from checkEmptyElement returns 0 at once.
     */
    public int parse(WbxmlReader in) {
        int err;
        int t = -1;

        err = in.readBits(32);
        if (err != 0) {
            return err;
        }

        err = in.checkEmptyElement();
        if (err == 8) {
            return 0;
        } else if (err != 0) {
            FotaLog.logger.printLine("not WBXML_ERR_OK");
            return err;
        }
        
        do {
            try {
                t = in.readToken();
            } catch (IOException e) {
                FotaLog.logger.printLine(e.toString());
                // Setting t to -1 sends a read failure to the default case, which ends the loop
                // with error 2.
                t = -1;
            }
            
            if (t == 1) {
                in.readByte();
                encodeReplace(in.output, this);
                return 0;
            }
            
            switch (t) {
            case 11:
                err = in.readString(t);
                // A non-numeric string makes parseInt throw NumberFormatException, which this
                // method does not catch.
                size = Integer.parseInt(in.stringValue);
                break;
                
            case 14:
                cred = new WbxmlNodeParser();
                err = cred.parse(in);
                // The field ends up holding the reader's lastNode, not the instance created two
                // lines above.
                cred = in.lastNode;
                break;
                
            case 0:
                // The first index is discarded and the second kept as pendingToken.
                in.readByte();
                t = in.readByte();
                in.pendingToken = t;
                break;
                
            case 20:
                // The current extension value is passed in and replaced by whatever readNode
                // returns.
                extension = in.readNode(extension);
                break;
                
            case 26:
                meta = new ManifestEntry();
                err = meta.parse(in);
                // As with cred, the stored meta is the reader's entry.
                meta = in.entry;
                break;
                
            case 29:
                flags = in.readInt(t);
                break;
                
            default:
                // Unknown tokens set error 2, which ends the loop and is returned.
                err = 2;
                break;
            }
        } while (err == 0);

        return err;
    }
}
