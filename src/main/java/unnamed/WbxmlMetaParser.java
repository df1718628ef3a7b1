/*
 * Reads one element from a WbxmlReader into its public fields. The whole object is written to
 * reader.output through encodeAdd only when the end token arrives. An empty element, or a child
 * that fails, returns without writing anything.
 */
package unnamed;

import com.syvivo.eng.core.LinkedNode;

import java.io.IOException;

public class WbxmlMetaParser extends SyncMlCommandWriter {

	public int level;
	public LinkedNode extraData = null;
	public WbxmlNodeParser cred;
	public ManifestEntry meta;
	public int depth;

	/**
	 * Parses element 5 and its children. Returns 0 on success, otherwise the reader's error code.
	 */
	public int parse(WbxmlReader reader) 
	{
		int err;
		int iElemType = -1;
		err = reader.readBits(5);
		if (err == 0) {
			err = reader.checkEmptyElement();
			// 8 means the element has no content
			if (err == 8) {
				// An empty element counts as success even though encodeAdd is not called.
				err = 0;
			} else {
				if (err == 0) {
					do {
						try {
							iElemType = reader.readToken();
						} catch (IOException e) {
							AppLog.logger.printLine(e.toString());
							iElemType = -1;
						}

						// 1 marks the end of the element
						if (iElemType == 1)
						{
							reader.readByte();
							encodeAdd(reader.output, this);
							return 0;
						}

						switch (iElemType)
						{
						case 0:
							reader.readByte();
							iElemType = reader.readByte();
							reader.pendingToken = iElemType;
							break;
						case 11:
							err = reader.readString(iElemType);
							level = Integer.parseInt(reader.stringValue);
							break;
						case 14:
							cred = new WbxmlNodeParser();
							err = cred.parse(reader);
							// The field is replaced by reader.lastNode after parsing, just as meta
							// is replaced by reader.entry below.
							cred = reader.lastNode;
							break;
						case 20:
							// The current extraData goes into readNode and the result replaces it,
							// so each token-20 child is read with the value left by the one
							// before.
							extraData = reader.readNode(extraData);
							break;
						case 26:
							meta = new ManifestEntry();
							err = meta.parse(reader);
							meta = reader.entry;
							break;
						case 29:
							depth = reader.readInt(iElemType);
							break;
						default:
							err = 2;
							break;
						}
					} while (err == 0);
					return err;
				}
				AppLog.logger.printLine("not WBXML_ERR_OK");
			}
		}

		return err;
	}

}
