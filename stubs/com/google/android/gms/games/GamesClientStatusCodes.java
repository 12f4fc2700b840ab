// Stand-in for Play Games' GamesClientStatusCodes (com.google.android.gms.games).
package com.google.android.gms.games;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GamesClientStatusCodes {

    private GamesClientStatusCodes() {
    }

    /** Names a status that reaches an exception: only the common ones do here. */
    public static String getStatusCodeString(int statusCode) {
        return CommonStatusCodes.getStatusCodeString(statusCode);
    }
}
