package unnamed;

import com.syvivo.eng.core.LinkedNode;

import java.io.IOException;

public class WbxmlElement extends SyncMlCommandWriter {

	public int repeatCount = 0;
	public String tagName = null;
	public LinkedNode attributes = null;
	
	public WbxmlNodeParser cred;
	public int intValue;
	public String stringValue;
	
	/**
	 * Returns 0 on success or a nonzero reader code. An unrecognised token ends the loop with 2.
	 */
	public int parse(WbxmlReader reader) {
		int token = -1;
		int ret = reader.readBits(6);

		if (ret == 0) {
			ret = reader.checkEmptyElement();
			// Token type 8 marks an element with no content, and that counts as success.
			if (ret == 8) {
				// empty element
				ret = 0;
			} else if (ret == 0) {
				do {
					try {
						token = reader.readToken();
					} catch (IOException e) {
						// On an exception the token becomes -1, so the default case ends the
						// loop with 2.
						AppLog.logger.printLine(e.toString());
						token = -1;
					}

					// Token 1 passes the element to encodeAlert on the reader's session and finishes the
					// element at once.
					if (token == 1) {
						reader.readByte();
						encodeAlert(reader.output, this);
						return 0;
					}
			
					switch (token) {
						case 0:
							reader.readByte();
							token = reader.readByte();
							reader.pendingToken = token;
							break;
						case 11:
							ret = reader.readString(token);
							// A non-numeric string makes Integer.parseInt throw
							// NumberFormatException out of parse.
							intValue = Integer.parseInt(reader.stringValue);
							break;
						case 14:
							cred = new WbxmlNodeParser();
							ret = cred.parse(reader);
							// The freshly parsed cred is replaced by the reader's lastNode.
							cred = reader.lastNode;
							break;
						case 15:
							ret = reader.readString(token);
							stringValue = reader.stringValue;
							break;
						case 20:
							attributes = reader.readNode(attributes);
							break;
						case 29:
							repeatCount = reader.readInt(token);
							break;
						default:
							ret = 2;
							break;
					}
				} while (ret == 0);
				return ret;
			} else {
				AppLog.logger.printLine("not WBXML_ERR_OK");
			}
		}

		return ret;
	}
}
