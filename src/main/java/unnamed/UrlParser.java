/*
 * Splits http and https URLs into scheme, host, port and path, and supplies the helpers the upload
 * code uses. parse is the main entry: it takes the text after the scheme, cuts the path at the
 * first slash, takes an explicit port or a default, and normalizes numeric IPv4 hosts. getHostPort
 * builds on parse.
 */
package unnamed;

import com.syvivo.db.file.XDBUrlInfo;

public class UrlParser {

    public static String getPath(String s) {
        int i = s.indexOf("://");
        String s1 = s.substring(i + 3);
        return s1.indexOf('/') < 0 ? "/" : s.substring(i + 3 + s1.indexOf('/'));
    }

    public static int getProtocolCode(String s) {
        int i = 0;
        // Compares the first five characters, so "http:" gives 2 and "https" gives 1; input
        // shorter than five characters throws.
        String s1 = s.substring(0, 5);
        if (s1.equals("http:"))
            i = 2;
        else if (s1.equals("https"))
            i = 1;
        return i;
    }

    // Returns 1 for "https", 2 for "http", 0 otherwise.
    public static int getDefaultPort(String s) {
        if (s.equals("https"))
            return 1;
        return !s.equals("http") ? 0 : 2;
    }

    public static String getHostPort(String s) {
        XDBUrlInfo info = parse(s);
        return info.szAddress + ":" + String.valueOf(info.nPort);
    }

    public static XDBUrlInfo parse(String szURL) {
        String szProtocol;
        XDBUrlInfo urlInfo = new XDBUrlInfo();
        String szAddrAndPort;
        if (szURL.startsWith("https://")) {
            szProtocol = "https";
            szAddrAndPort = szURL.substring("https://".length(), szURL.length());
        } else if (szURL.startsWith("http://")) {
            szProtocol = "http";
            szAddrAndPort = szURL.substring("http://".length(), szURL.length());
        } else {
            // An unknown scheme returns early with bValid false; host, port and path are not set.
            urlInfo.szURL = "http://";
            urlInfo.bValid = false;
            return urlInfo;
        }
        int nPos = szAddrAndPort.indexOf('/');
        String szPath = "";
        if (nPos != -1)
            szPath = szAddrAndPort.substring(nPos, szAddrAndPort.length());
        String[] tokens = szAddrAndPort.split("/");
        String szHost = tokens[0];
        int nPort;
        String[] arrTokens = tokens[0].split(":");
        if (arrTokens.length >= 2) {
            // A port that is not a number throws NumberFormatException out of parse.
            nPort = Integer.valueOf(arrTokens[1]);
            szHost = arrTokens[0];
        } else {
            switch (getDefaultPort(szProtocol)) {
                case 1:
                    nPort = 443;
                    break;
                case 2:
                    nPort = 80;
                    break;
                default:
                    nPort = 80;
                    break;
            }
        }
        szHost = normalizeAddress(szHost);
        urlInfo.szURL = szURL;
        urlInfo.szAddress = szHost;
        urlInfo.szPath = szPath;
        urlInfo.szProtocol = szProtocol;
        urlInfo.nPort = nPort;
        return urlInfo;
    }

    // Rewrites a numeric IPv4 address without leading zeros; other hosts are returned unchanged.
    public static String normalizeAddress(String szAddress) {
        String result = szAddress;
        String[] splittedAddress = szAddress.split("\\.");
        try {
            if (Character.isDigit(splittedAddress[0].toCharArray()[0])) {
                int[] formattedAddress = new int[splittedAddress.length];
                for (int i = 0; i < splittedAddress.length; i++) {
                    formattedAddress[i] = Integer.valueOf(splittedAddress[i]);
                }
                result = String.format("%s.%s.%s.%s",
                        formattedAddress[0],
                        formattedAddress[1],
                        formattedAddress[2],
                        formattedAddress[3]);
            }
        } catch (Exception e) {
            DiagLog.logger.warn(e.toString());
        }
        return result;
    }
}
