/*
 * Reads one element from a WbxmlReader token by token and hands each command child to a fresh
 * sub-parser, which consumes that child and returns a status. The first command child causes
 * encodeSequenceStart to write this object to reader.output; if no command child came, the end
 * token does this instead. The end token then writes the sequence end. Tokens 0, 11, 26 and 29
 * change state without starting the sequence. The loop runs while the last status is 0 and returns
 * the first nonzero one.
 */
package unnamed;

import com.syvivo.eng.core.NodeList;

import java.io.IOException;

/**
 * Parses element 36 and its command children and writes them to reader.output as one sequence.
 * Only the last child of each kind is kept, because a repeated child replaces the earlier field
 * value.
 */
public class WbxmlDocumentParser extends SyncMlCommandWriter {

	/**
	 * Only fields set before the first command child are in place when this object is passed to
	 * encodeSequenceStart; fields set later are filled in after the start has been written.
	 */
	public WbxmlElement2 execCommand;
	public DeleteCommand deleteCommand;
	public WbxmlElementParser atomicCommand;
	public NodeList coreRecord;
	public WbxmlAttributeParser getCommand;
	public WbxmlMetaParser subParser;
	public int depth;
	public SyncMLNode replaceCommand;
	public WbxmlElement alertCommand;
	public ProtoDecoder mapCommand;
	public ManifestEntry meta;
	public int noResponse;
	public XdmListNode syncCommand;
	public WbxmlTagItem copyCommand;

	/**
	 * Parses element 36 and its children. Returns 0 on success, otherwise the reader's error code.
	 */
	public int parse(WbxmlReader reader) 
	{
		int iRc = 0;
		int iElemType = -1;
		int flags;
		// True until a sequence start has been written, so one parsed element writes at most one
		// start.
		boolean start;
		
		// A nonzero status from readBits is returned unchanged, and nothing is written to
		// reader.output.
		int err = reader.readBits(36);
		if (err != 0) {
			iRc = err;
		} else {
			flags = reader.checkEmptyElement();
			// 8 means the element has no content
			if (flags != 8) {
				// Example: if token 11 and then the end token are read, depth is set, then the
				// start and end are written back to back. An empty element (flag 8) returns 0 and
				// writes nothing.
				if (flags == 0) {
					start = true;
					do {
					    try 
					    {
					      // If readToken throws, the exception is logged and iElemType becomes -1,
					      // which the default case ends with error code 2.
					      iElemType = reader.readToken();
					    }
					    catch (IOException e) 
					    {
					      AppLog.logger.printLine(e.toString());
					      iElemType = -1;
					    }
					    // 1 marks the end of the element
					    if (iElemType == 1) 
					    {
					      reader.readByte();
					      if (start) {
					        encodeSequenceStart(reader.output, this);
					      }
					      encodeSequenceEnd(reader.output);
					      return iRc;
					    }
					    switch (iElemType)
					    {
					    // The byte after token 0 is skipped and the byte after that is kept in
					    // reader.pendingToken; flags is not changed, so the loop goes on.
					    case 0:
					      reader.readByte();
					      iElemType = reader.readByte();
					      reader.pendingToken = iElemType;
					      break;
					    case 5: 
					    	if (start) 
					    	{
					    		encodeSequenceStart(reader.output, this);
					    		start = false;
					    	}
					    	subParser = new WbxmlMetaParser();
					    	flags = subParser.parse(reader);
					    	break;
					    case 6: 
					    	if (start) {
					        encodeSequenceStart(reader.output, this);
					        start = false;
					      }
					      alertCommand = new WbxmlElement();
					      flags = alertCommand.parse(reader);
					      break;
					    case 8: 
						 	if (start) {
					        encodeSequenceStart(reader.output, this);
					        start = false;
					      }
						 	atomicCommand = new WbxmlElementParser();
						 	flags = atomicCommand.parse(reader);
						break;
					    case 11:
					    	flags = reader.readString(iElemType);
					    	// Integer.parseInt throws NumberFormatException out of parse if the
					    	// string read is not a decimal integer.
					    	depth = Integer.parseInt(reader.stringValue);
					    	break;
					    case 13: 
					    	if (start) {
					    	    encodeSequenceStart(reader.output, this);
					    	    start = false;
					    	}
					    	copyCommand = new WbxmlTagItem();
					    	flags = copyCommand.parse(reader);
					    	break;
					    case 16: 
					    	if (start) {
					        encodeSequenceStart(reader.output, this);
					        start = false;
					      }
					      deleteCommand = new DeleteCommand();
					      flags = deleteCommand.parse(reader);
					      break;
					    case 17: 
					    	if (start) {
					        	encodeSequenceStart(reader.output, this);
					        	start = false;
					    	}
					    	execCommand = new WbxmlElement2();
					   		flags = execCommand.parse(reader);
					   		break;
					    case 19: 
					    	if (start) {
					    		encodeSequenceStart(reader.output, this);
					        	start = false;
					      }
					      getCommand = new WbxmlAttributeParser();
					      flags = getCommand.parse(reader);
					      break;
					    case 24: 
					    	if (start) {
					    		encodeSequenceStart(reader.output, this);
					    		start = false;
					    	}
					    	mapCommand = new ProtoDecoder();
					    	flags = mapCommand.decode(reader);
					    	break;
					    case 26: 
					    	meta = new ManifestEntry();
					    	flags = meta.parse(reader);
					    	// The field ends up holding reader.entry, not the instance
					    	// created above.
					    	meta = reader.entry;
					    	break;
					    case 29:
					    	// readInt's result goes into the field and not into flags, so this
					    	// case never ends the loop.
					    	noResponse = reader.readInt(iElemType);
					    	break;
					    case 32: 
					    	if (start) {
					    		encodeSequenceStart(reader.output, this);
					    		start = false;
					    	}
					    	replaceCommand = new SyncMLNode();
					    	flags = replaceCommand.parse(reader);
					    	break;
					    case 42: 
					    	if (start) {
					    		encodeSequenceStart(reader.output, this);
					    		start = false;
					    	}
					    	syncCommand = new XdmListNode();
					    	flags = syncCommand.parse(reader);
					    	break;
					    default: 
					    	// An unknown token ends the loop with 2, and no sequence end is
					    	// written in that case.
					    	flags = 2;
					      break;
					    }
					  } while (flags == 0);
					// Returns the nonzero status of the child that failed; reader.output may
					// already hold a sequence start without its end.
					return flags;
				}
				// Any flag from checkEmptyElement other than 0 or 8 is logged and returned.
				AppLog.logger.printLine("not WBXML_ERR_OK");
				iRc = flags;
			}
		}
		return iRc;
		}
	}
