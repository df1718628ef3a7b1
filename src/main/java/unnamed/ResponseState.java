/*
 * Maps conditions to numeric status codes: 100 when no network is connected, otherwise 0; for
 * error code strings, 900 when null or empty, 400 for a fixed set, 500 for anything else.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class ResponseState extends BaseResponse {

    public int statusForNetwork(Context context) {
        if (!NetworkChecker.isNetworkConnected(context)) {
            return 100;
        }
        return 0;
    }

    public int statusForError(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return 900;
        }
        // Nine listed codes give 400 across three checks; for example "2005" gives 400 while
        // "2004" falls through to 500.
        if ("1001".equals(errorCode) || "1002".equals(errorCode) || "1004".equals(errorCode) || "1101".equals(errorCode)) {
            return 400;
        }
        if ("1102".equals(errorCode) || "1200".equals(errorCode) || "1201".equals(errorCode) || "2003".equals(errorCode)) {
            return 400;
        }
        if ("2005".equals(errorCode)) {
            return 400;
        }
        return 500;
    }
}
