/*
 * Reads one WBXML attribute element, storing its name token in name and its value token in text,
 * until the end token 1.
 */
package unnamed;

import java.io.IOException;

public class WbxmlAttribute { 

    public String name;
    public String text;

    /**
     * Returns 0 on success, otherwise an error code; a result of 8 from checkEmptyElement counts as an
     * empty element and returns 0.
     */
    public int parse(WbxmlReader in, WbxmlAttribute target) {
        int err;
        int c = -1;

        err = in.readBits(25);
        if (err != 0) {
            return err;
        }

        err = in.checkEmptyElement();
        if (err == 8) {
            return 0;
        } else if (err != 0) {
            return err;
        }

        do {
            try {
                // A failed read sets c to -1, which falls to the default case and returns 2.
                c = in.readToken();
            } catch (IOException e) {
                FotaLog.logger.printLine(e.toString());
                c = -1;
            }
    
            if (c == 1) {
                in.readByte();
                // err is always 0 here, since the loop repeats only while err is 0.
                return err;
            }
    
            switch (c) {
            case 46:
                err = in.readNameToken();
                name = in.nameValue;
                break;

            case 39:
                err = in.readValueToken();
                text = in.textValue;
                break;

            default:
                // Any token other than 46 or 39 stops parsing with error 2; a name or value
                // already read stays set.
                err = 2;
                break;
            }
        } while (err == 0);
    
        return err;
    }

}
