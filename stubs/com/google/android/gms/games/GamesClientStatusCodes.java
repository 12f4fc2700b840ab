// Stand-in for Play Games' GamesClientStatusCodes (com.google.android.gms.games).
package com.google.android.gms.games;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GamesClientStatusCodes {

    private GamesClientStatusCodes() {
    }

    /** Names the statuses of the Play Games stand-ins, and the common ones. */
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case GamesCallbackStatusCodes.REAL_TIME_MESSAGE_SEND_FAILED:
                return "REAL_TIME_MESSAGE_SEND_FAILED";
            case GamesCallbackStatusCodes.INVALID_REAL_TIME_ROOM_ID:
                return "INVALID_REAL_TIME_ROOM_ID";
            default:
                return CommonStatusCodes.getStatusCodeString(statusCode);
        }
    }
}
