/*
 * Holds process-wide debug switches and helpers for logging raw bytes and writing them to files.
 * Each toggle method flips one static flag, shows a toast and logs the new value; the two WBXML
 * flags can be read back through their getters. hexDump formats a buffer into verbose log lines,
 * and writeFile saves bytes to a path, logging failures instead of throwing them.
 */
package unnamed;

import com.syvivo.XDMService;
import com.syvivo.eng.core.HexStrings;
import com.syvivo.interfaces.XDMInterface;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class XdmDebug implements XDMInterface {
    /**
     * The flags are static and unsynchronized, so every caller in the process sees and flips the
     * same values; private logging starts on and the others start off.
     */
    private static boolean detailLogOn = false;
    private static boolean privateLogOn = true;
    private static boolean debugWbxmlDump = false;
    private static boolean wbxmlFile = false;

    // Logs the buffer as hex bytes followed by their printable ASCII form, 16 bytes per line.
    public static void hexDump(byte[] szBuf, int nOffset) {
        if (szBuf == null) {
            FotaLog.logger.verbose("szBuf is null");
            return;
        }
        // Dumping starts at nOffset, so a 20-byte buffer with offset 4 prints 16 bytes, all on one
        // line.
        int nLen = szBuf.length - nOffset;
        StringBuilder szAsciiBuf = new StringBuilder();
        StringBuilder szHexBuf = new StringBuilder();
        for (int i = 0; i < nLen; i++) {
            // Shifting and then masking with 15 yields each nibble as 0 to 15 even for negative
            // bytes, so -1 gives 15 and 15.
            szHexBuf.append((char) HexStrings.toHexChar((szBuf[i + nOffset] >> 4) & 15));
            szHexBuf.append((char) HexStrings.toHexChar(szBuf[i + nOffset] & 15));
            szHexBuf.append(' ');
            // Java bytes are signed, so values of 128 and above arrive negative and print as a
            // dot, as control characters do.
            if (szBuf[i + nOffset] < 32 || szBuf[i + nOffset] > 126) {
                szAsciiBuf.append('.');
            } else {
                szAsciiBuf.append((char) szBuf[i + nOffset]);
            }
            // A line is flushed after every sixteenth byte and after the last one, so a partial
            // final line still carries its ASCII column.
            if (i % 16 == 15 || i == nLen - 1) {
                if (szAsciiBuf.length() > 0) {
                    szHexBuf.append("   ");
                    szHexBuf.append(szAsciiBuf);
                }
                szHexBuf.append("\r\n");
                FotaLog.logger.verbose(szHexBuf.toString());
                szHexBuf.setLength(0);
                szAsciiBuf.setLength(0);
            }
        }
    }

    public static void toggleWbxmlFile() {
        FotaLog.logger.verbose("");
        wbxmlFile = !wbxmlFile;
        XDMService.showToast(DiagMonAgentApplication.getContext(), "WBXML_FILE : " + wbxmlFile, 1);
        FotaLog.logger.verbose("WBXML_FILE : " + wbxmlFile);
    }

    public static boolean isWbxmlFile() {
        return wbxmlFile;
    }

    public static void toggleDebugWbxmlDump() {
        FotaLog.logger.verbose("");
        debugWbxmlDump = !debugWbxmlDump;
        XDMService.showToast(DiagMonAgentApplication.getContext(), "DEBUG_WBXML_DUMP : " + debugWbxmlDump, 1);
        FotaLog.logger.verbose("DEBUG_WBXML_DUMP : " + debugWbxmlDump);
    }

    public static boolean isDebugWbxmlDump() {
        return debugWbxmlDump;
    }

    public static void togglePrivateLog() {
        FotaLog.logger.verbose("");
        privateLogOn = !privateLogOn;
        XDMService.showToast(DiagMonAgentApplication.getContext(), "XDM_PRIVATE_LOG_ON : " + privateLogOn, 1);
        FotaLog.logger.verbose("XDM_PRIVATE_LOG_ON : " + privateLogOn);
    }

    public static void toggleDetailLog() {
        FotaLog.logger.verbose("");
        detailLogOn = !detailLogOn;
        XDMService.showToast(DiagMonAgentApplication.getContext(), "DEBUG_DETAIL_LOG_ON : " + detailLogOn, 1);
        FotaLog.logger.verbose("DEBUG_DETAIL_LOG_ON : " + detailLogOn);
    }

    public static void writeFile(String strPath, byte[] szData) {
        DataOutputStream dos = null;
        try {
            // FileOutputStream without append replaces any existing file at the path.
            dos = new DataOutputStream(new FileOutputStream(strPath));
            dos.write(szData);
        } catch (Exception e) {
            FotaLog.logger.printLine(e.toString());
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    FotaLog.logger.printLine(e.toString());
                }
            }
        }
    }
}
