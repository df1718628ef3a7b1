package unnamed;

import java.io.IOException;

/**
 * Parses element 5 with text children 10 (name) and 15 (uri). An empty element leaves both fields
 * unchanged.
 */
public class XdmAnchorParser {
	public String name;
	public String uri;

	/**
	 * Parses element 5 and its children. Returns 0 on success, otherwise the reader's error code.
	 */
	public int parse(WbxmlReader reader) {
		int iElemType = -1;
		AppLog.logger.verbose("xdmParParseAnchor");
		int err;
		err = reader.readBits(5);
		if (err == 0) {
			err = reader.checkEmptyElement();
			// 8 means the element has no content
			if (err == 0x08) {
				err = 0;
			} else if (err != 0) {
				AppLog.logger.printLine("not WBXML_ERR_OK");
			} else {
				// Unlike the sibling parsers, this one needs beginContent before reading children;
				// a nonzero result is returned as is.
				err = reader.beginContent();
				if (err == 0) {
					do {
						try {
							iElemType = reader.readToken();
						} catch (IOException e) {
							AppLog.logger.printLine(e.toString());
							iElemType = -1;
						}

						// 1 marks the end of the element
						if (iElemType == 1) {
							reader.readByte();
							// err is always 0 here, because the loop only continues while it is 0.
							return err;
						}

						switch (iElemType) {
						case 10:
							err = reader.readString(iElemType);
							name = reader.stringValue;
							break;
						case 15:
							err = reader.readString(iElemType);
							uri = reader.stringValue;
							break;
						default:
							// An unknown child type returns error code 2.
							err = 2;
							break;
						}
					} while (err == 0);
				}
			}
		}
		return err;
	}
}
