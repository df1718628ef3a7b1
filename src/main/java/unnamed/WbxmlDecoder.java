/*
 * Decodes one WBXML element from a WbxmlReader into public fields. Once the header and
 * empty-element checks pass, it reads tokens in a loop and stores each known token's string or
 * node in its field. The loop runs while each step returns 0 and ends with 0 on token 1; an
 * unknown token sets 2, which is returned.
 */
package unnamed;

import com.syvivo.eng.core.LinkedNode;
import com.syvivo.interfaces.XDMInterface;

import java.io.IOException;

public class WbxmlDecoder implements XDMInterface
{
  public String namespace;
  public String name;
  public int code;
  public LinkedNode stack = null;
  public ManifestEntry element;
  public String lastToken;
  public String value;
  
  public int decode(WbxmlReader reader)
  {
	 int i = -1;
	 int lRetVal = reader.readBits(34);
	 if (lRetVal == 0) {
		 lRetVal = reader.checkEmptyElement();
	     // An empty element has no content to read, so result 8 is reported to the caller as
	     // success, 0.
	     if (lRetVal == 8) {
	    	 lRetVal = 0;
	     }else{
	    	 if (lRetVal == 0) {	    	
				do
				{
				  try
				  {
				    i = reader.readToken();
				  }
				  catch (IOException e)
				  {
				    	FotaLog.d.printLine(e.toString());
				    	// A read failure becomes token -1, which no case matches, so the default
				    	// sets 2 and the loop stops.
				    	i = -1;
				  }
				  if (i == 1) {
					  reader.readByte();
					  return 0;
				  }
					  switch (i)
					  {
					  case 0: 
					    reader.readByte();
					    i = reader.readByte();
					    reader.pendingToken = i;
					    break;
					  case 11: 
					    lRetVal = reader.readString(i);
					    code = Integer.parseInt(reader.stringValue);
					    break;
					  case 12: 
					    lRetVal = reader.readString(i);
					    value = reader.stringValue;
					    break;
					  case 20: 
					    stack = reader.readNode(stack);
					    break;
					  case 26: 
					    element = new ManifestEntry();
					    lRetVal = element.parse(reader);
					    // The newly parsed element is replaced by reader.entry, so the field holds
					    // whatever the reader exposes after parse.
					    element = reader.entry;
					    break;
					  case 28: 
					    lRetVal = reader.readString(i);
					    namespace = reader.stringValue;
					    break;
					  case 40: 
					    lRetVal = reader.readString(i);
					    name = reader.stringValue;
					    break;
					  case 47: 
			    		lRetVal = reader.readString(i);
					    lastToken = reader.stringValue;
					    break;
					  default: 
					    lRetVal = 2;
					  }
	
			} while (lRetVal == 0);
	    	 }else{
					FotaLog.d.printLine("not WBXML_ERR_OK");
	    	 }
					 
	     }
	 }
	 return lRetVal;
  }
  
  
}
