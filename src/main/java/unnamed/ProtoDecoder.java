/*
 * Decodes one WBXML element from a WbxmlReader into its public fields. It reads tokens in a loop,
 * and each known tag fills one field from the reader. The loop ends at tag 1, which returns 0, or
 * on the first nonzero status. A return of 0 means success; any other value is the status at which
 * decoding stopped.
 */
package unnamed;

import java.io.IOException;

public class ProtoDecoder {
   public String labelText;
   public com.syvivo.eng.core.LinkedNode blobValue;
   public ManifestEntry meta;
   public WbxmlNodeParser cred;
   public String textValue;
   public int numericValue;

   public ProtoDecoder() {
   }

   public int decode(WbxmlReader input) {
      int tag = -1;
      // A nonzero status here is returned at once, and nothing is read.
      int status = input.readBits(24);

      if(status == 0) {
         // A result of 8 counts as success with no content; any other nonzero value is returned.
         status = input.checkEmptyElement();
         if(status == 8) {
            status = 0;
         } else if(status == 0) {
            do {
               try {
                  // A read failure becomes tag -1, which falls to the default case and ends the
                  // loop with status 2.
                  tag = input.readToken();
               } catch(IOException e) {
                  FotaLog.logger.printLine(e.toString());
                  tag = -1;
               }

               // tag 1: consume it and finish successfully
               if(tag == 1) {
                  input.readByte();
                  return 0;
               }

               switch(tag) {
                  case 0:
                     // tag 0 is followed by the new code page
                     input.readByte();
                     tag = input.readByte();
                     if(status != 0) {
                        return status;
                     }

                     // The byte after the page switch is handed back to the reader as pendingToken
                     // and is not handled here.
                     input.pendingToken = tag;
                     break;
                  case 11:
                     status = input.readString(tag);
                     // Integer.parseInt throws NumberFormatException on non-numeric text, and it
                     // is not caught here.
                     this.numericValue = Integer.parseInt(input.stringValue);
                     break;
                  case 14:
                     this.cred = new WbxmlNodeParser();
                     status = this.cred.parse(input);
                     // After parsing, the field holds the reader's lastNode, not the parser
                     // created just above.
                     this.cred = input.lastNode;
                     break;
                  case 25:
                     this.blobValue = input.readBlob(this.blobValue);
                     break;
                  case 26:
                     this.meta = new ManifestEntry();
                     status = this.meta.parse(input);
                     // As with tag 14, the field ends up holding the reader's entry.
                     this.meta = input.entry;
                     break;
                  case 39:
                     status = input.readValueToken();
                     this.textValue = input.textValue;
                     break;
                  case 46:
                     status = input.readNameToken();
                     this.labelText = input.nameValue;
                     break;
                  // An unknown tag sets status 2, which stops the loop.
                  default:
                     status = 2;
                     break;
               }
            } while(status == 0);
         }
      }

      return status;
   }
}
